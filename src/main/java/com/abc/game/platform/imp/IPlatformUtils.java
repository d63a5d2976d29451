package com.abc.game.platform.imp;

/**
 * @ClassName: IPlatformUtils
 * @Description 工具类
 *
 */
public interface IPlatformUtils {
	
	/** 数据回调 */
	public static interface IByteDataCallBack{
		/**
		 * buffer is null and lenght is 0 when the image could not be read or downloaded.
		 */
		public void readyBtype(byte[] buffer,int lenght);
	}
	
	/**
	 * SD卡是否挂载可用
	 * @return
	 */
	boolean isSDcardExist();

	/**
	 * 获取SD卡的路径
	 * @return
	 */
	String getExternalStorageDirectory();
}
