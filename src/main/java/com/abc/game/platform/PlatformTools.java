package com.abc.game.platform;

import com.abc.game.config.Constant;
import com.abc.game.platform.imp.IPlatformUtils;
import com.abc.game.util.LogFast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * @ClassName: PlatformTools
 * @Description: 平台工具的实现类
 *
 */
public class PlatformTools {

	/** 程序保存位置 */
	private static final String appSaveDirName = "niuniu";

	/**
	 * 保存文件到外部存储
	 * 
	 * @param fileName
	 * @param buffer
	 * @param length
	 */
	public static void writeFileToExternalStorage(final String fileName,final byte[] buffer,final int length) {
		// The storage check runs on the caller's thread. When storage is unavailable nothing is
		// written and no thread is started.
		if (!Constant.platformUtils.isSDcardExist()) {
			LogFast.info("上传头像时，保存头像到本地。外部存储设置不可用，不保存");
			return;
		}
		new Thread(new Runnable() {

			public void run() {
				try {
					// The directory string is joined to the folder name without a separator, so it
					// must already end with one.
					String savePath = Constant.platformUtils.getExternalStorageDirectory() + appSaveDirName;
					File dir = new File(savePath);
					File file = new File(savePath + File.separator + fileName);
					if (!dir.exists()) {
						LogFast.info("平台工具实现类-保存文件", "创建文件夹  " + savePath);
						dir.mkdirs();
					}
					// An existing file is never overwritten, so the first bytes saved under a name
					// stay cached. A failed write closes and deletes the file, so nothing half written
					// is cached.
					if (!file.exists()) {
						LogFast.info("平台工具实现类-保存文件", "创建文件  " + fileName );
						file.createNewFile();
						FileOutputStream fos = new FileOutputStream(file);
						boolean isWritten = false;
						try {
							// Only the first length bytes of buffer are written.
							fos.write(buffer, 0, length);
							isWritten = true;
						} finally {
							fos.close();
							if (!isWritten) {
								file.delete();
							}
						}
					}

				} catch (Exception e) {
					LogFast.info("平台工具实现类-保存文件", "写入 外部存储设置失败");
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 获得本地图片
	 * @param avatarUrl
	 */
	public static void getLocalImage(final String avatarUrl,final IPlatformUtils.IByteDataCallBack byteDataCallBack) {
		// With storage unavailable there is no cache to read, so the image comes straight from
		// the network.
		if (!Constant.platformUtils.isSDcardExist()) {
			LogFast.info("读取图片，外部存储设置不可用");
			getImageFromNet(avatarUrl, byteDataCallBack);
			return;
		}
		new Thread(new Runnable() {

			public void run() {
				String savePath = Constant.platformUtils.getExternalStorageDirectory() + appSaveDirName;
				// The cache name is the MD5 of the URL, the same name getImageFromNet saves under,
				// so a later call finds the file.
				File file = new File(savePath + File.separator + md5(avatarUrl));
				if (file.exists()) {
					LogFast.info("平台工具实现类", "读取本地图片:" + file.getAbsolutePath());
					FileInputStream in = null;
					try {
						in = new FileInputStream(file);
						byte[] data = readInputStream(in);
						// The callback runs on this background thread, not on the caller's thread. A
						// failed read gives null and 0.
						byteDataCallBack.readyBtype(data, data == null ? 0 : data.length);
					} catch (Exception e) {
						byteDataCallBack.readyBtype(null, 0);
						e.printStackTrace();
					} finally{
						if (in != null) {
							try {
								in.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}else{
					// A cache miss starts a further thread for the download.
					getImageFromNet(avatarUrl,byteDataCallBack);
				}
			}
		}).start();
	}

	/**
	 * 将URL转换为本地文件名称
	 * @param str
	 * @return
	 */
	private static String md5(String str) {
		try {
			// On any exception the URL itself is used as the file name.
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(str.getBytes());
			return byteToHexString(messageDigest.digest());
		} catch (Exception e) {
			return str;
		}
	}

	private static String byteToHexString(byte[] b) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			// The mask maps the signed byte to 0..255, so (byte)-1 gives "ff" and not "ffffffff".
			String hex = Integer.toHexString(b[i] & 0xFF);
			// This pads single digits to two places, so 0x0A gives "0A". The 16 MD5 bytes always
			// give 32 uppercase characters.
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			sb.append(hex.toUpperCase());
		}
		return sb.toString();
	}

	/**
	 * 通过网络获取图片
	 * @param avatarUrl
	 */
	private static void getImageFromNet(final String avatarUrl,final IPlatformUtils.IByteDataCallBack byteDataCallBack) {
		new Thread(new Runnable() {

			public void run() {
				LogFast.info("平台工具实现类","从网络读取图片  " + avatarUrl);
				byte[] buffer = download(avatarUrl);
				// A failed or empty download reports null and 0, and nothing is cached.
				if (buffer != null && buffer.length > 0) {
					byteDataCallBack.readyBtype(buffer, buffer.length);
					// The callback comes first, then the cache write, which checks storage again
					// and runs on its own thread.
					PlatformTools.writeFileToExternalStorage(md5(avatarUrl), buffer, buffer.length);
				}else{
					byteDataCallBack.readyBtype(null, 0);
				}
			}
		}).start();
	}

	private static byte[] download(String avatarUrl) {
		byte[] buffer = null;
		InputStream is = null;
		HttpURLConnection con = null;
		try {
			URL url = new URL(avatarUrl);
			con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(false);
			con.setUseCaches(true);
			con.connect();
			is = con.getInputStream();
			// readInputStream does not rethrow read errors; an interrupted transfer returns null.
			buffer = readInputStream(is);
			con.disconnect();
		} catch (Exception e) {
			if (con != null) {
				con.disconnect();
			}
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e2) {
				}
			}
		}
		return buffer;
	}

	/**
	 * 解析输入流
	 * 
	 * @param is
	 * @return
	 */
	private static byte[] readInputStream(InputStream is) {
		// This reads in 1 KB chunks until end of stream and closes the given stream itself before
		// returning. A read error gives null, not the bytes read so far.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int length = 0;
		boolean isComplete = false;
		try {
			while ((length = is.read(buffer)) != -1) {
				baos.write(buffer, 0, length);
			}
			baos.flush();
			isComplete = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] datas = isComplete ? baos.toByteArray() : null;
		try {
			is.close();
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return datas;
	}
}
