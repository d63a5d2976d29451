/*
 * Backs the common and utility platform interfaces on desktop: toast and progress go to ViewMgr,
 * the umeng and web hooks only log, and exitApp closes the libGDX app. Choosing an avatar crosses
 * threads: selectImage shows a Swing file chooser on the event thread, useImage reads the file on
 * that same thread, and the bytes are handed to the render thread, where Constant.bytesAvatar is
 * set before the upload command is sent locally.
 */
package com.abc.game.desktop;

import com.abc.game.ViewMgr;
import com.abc.game.bean.Action;
import com.abc.game.config.Constant;
import com.abc.game.net.Cmd;
import com.abc.game.net.SocketIOMgr;
import com.abc.game.platform.imp.IPlatformCommon;
import com.abc.game.platform.imp.IPlatformUtils;
import com.abc.game.util.LogFast;
import com.badlogic.gdx.Gdx;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * 桌面平台的实现。
 * umengForceUpdate、umengFeedBack、umengEvent（统计、更新、反馈服务）和 showWebMoreGame、
 * hideWebMoreGame（盖在游戏上的网页）在桌面上没有对应的服务：它们是只记日志的替身。
 */
public class DesktopPlatform implements IPlatformCommon, IPlatformUtils {

	private static final String tag = "DesktopPlatform";

	@Override
	public void toast(String string) {
		ViewMgr.showToast(string);
	}

	@Override
	public void showProgress(String string) {
		// The message is ignored; ViewMgr shows only its loading indicator.
		ViewMgr.showLoading();
	}

	@Override
	public void hideProgress() {
		ViewMgr.hideLoading();
	}

	@Override
	public void umengForceUpdate() {
		LogFast.info(tag, "替身：检查更新");
	}

	@Override
	public void umengFeedBack() {
		LogFast.info(tag, "替身：意见反馈");
	}

	@Override
	public void umengEvent(String string) {
		LogFast.info(tag, "替身：统计事件 " + string);
	}

	@Override
	public void showWebMoreGame() {
		LogFast.info(tag, "替身：显示热门游戏网页");
	}

	@Override
	public void hideWebMoreGame() {
		LogFast.info(tag, "替身：隐藏热门游戏网页");
	}

	/** 选一张图片作为头像，数据放进 Constant.bytesAvatar，并在本地发出上传头像的命令 */
	@Override
	public void selectImage() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				JFileChooser chooser = new JFileChooser();
				chooser.setFileFilter(new FileNameExtensionFilter("图片", "png", "jpg", "jpeg", "bmp"));
				if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
					useImage(chooser.getSelectedFile());
				}
			}
		});
	}

	/** 读入选中的图片，在渲染线程上交给头像的处理 */
	public void useImage(File file) {
		try {
			// Reads the whole file into memory on the calling thread; the array is final so the
			// posted Runnable can capture it.
			final byte[] bytes = Files.readAllBytes(file.toPath());
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					// Set before the command, so the code handling ClientUploadingAvatar finds the
					// new bytes.
					Constant.bytesAvatar = bytes;
					SocketIOMgr.emitCmdInClient(new Action(Cmd.ClientUploadingAvatar));
				}
			});
		} catch (IOException e) {
			// On a read failure no command is sent and Constant.bytesAvatar keeps its old value.
			toast("读取图片失败");
		}
	}

	@Override
	public void exitApp() {
		Gdx.app.exit();
	}

	@Override
	public boolean isSDcardExist() {
		return true;
	}

	/** 用户目录下的缓存目录，以分隔符结尾 */
	@Override
	public String getExternalStorageDirectory() {
		// For example, a user.home of /home/u gives /home/u/.cache/ on Unix; the trailing
		// separator lets callers append a file name directly. The directory is not created here.
		return System.getProperty("user.home") + File.separator + ".cache" + File.separator;
	}
}
