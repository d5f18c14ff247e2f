/*
 * Recursive file helpers: delAllFile empties a folder depth-first, and GetFileSize totals and
 * formats sizes in bytes.
 */
package com.ry.unionshop.customer.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件相关
 */
public class FileUtil {

	/**
	 * 删除文件夹下的全部文件和子文件夹（文件夹本身保留）
	 */
	public static void delAllFile(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Children go first, because File.delete fails on a folder that is not empty.
				delAllFile(file);
			}
			file.delete();
		}
	}

	/**
	 * 文件（夹）大小
	 */
	public static class GetFileSize {

		/**
		 * 文件大小，文件夹为其中全部文件大小之和（字节）
		 */
		public static long getFileSize(File file) {
			if (!file.isDirectory()) {
				return file.length();
			}
			long size = 0;
			// listFiles returns null for an unreadable folder, and such a folder counts as 0
			// bytes.
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					size += getFileSize(f);
				}
			}
			return size;
		}

		/**
		 * 转换文件大小，如 1.25M
		 */
		public static String FormetFileSize(long fileS) {
			DecimalFormat df = new DecimalFormat("0.00");
			// Thresholds are powers of 1024. For example, 1536 bytes gives 1.50K and 1310720 gives
			// 1.25M. Values under 1024 print as whole bytes with no decimals.
			if (fileS < 1024) {
				return fileS + "B";
			} else if (fileS < 1048576) {
				return df.format((double) fileS / 1024) + "K";
			} else if (fileS < 1073741824) {
				return df.format((double) fileS / 1048576) + "M";
			}
			return df.format((double) fileS / 1073741824) + "G";
		}
	}
}
