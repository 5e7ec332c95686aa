/*
 * Opens a serial device through a native library and exposes it as input and output streams over
 * one file descriptor. Each constructor picks a path and calls initialize, which tries chmod 666
 * through su when access is missing, then wraps the descriptor from native open in both streams.
 */
package com.ixvibex.dgfereader;

import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {

	public SerialPort(int serial, int baudrate, int flags) throws SecurityException, IOException {
		this(serial, baudrate, flags, 1);
	}
	public SerialPort(int serial, int baudrate, int flags, int nRead) throws SecurityException, IOException {
		/* Open the serial port */
		Log.d(TAG, "baud " + baudrate + " serial " + serial);
		
		// Releases 4.1 and up within 4.x and any 5.x use /dev/ttymxc, others /dev/ttyO; release
		// 4.2.2 with serial 2 opens /dev/ttymxc2. version[1] is read only when the major number is
		// 4.
		String version[] = Build.VERSION.RELEASE.split("\\."); //$NON-NLS-1$
		String port;
		if(Integer.parseInt(version[0]) == 4 && Integer.parseInt(version[1]) >= 1)
		{
			port = SERIAL_PORT_IMX;
		}
		else
		{
			port = SERIAL_PORT_OMAP;
		}
		if(Integer.parseInt(version[0]) == 5)
			port = SERIAL_PORT_IMX;
		initialize(port + serial, baudrate, flags, nRead);
	}

	public SerialPort(String serial, int baudrate, int flags) throws SecurityException, IOException {
		this(serial, baudrate, flags, 1);
	}
	
	public SerialPort(String usb, int baudrate, int flags, int nRead) throws SecurityException, IOException {
		/* Open the serial port */
		Log.d(TAG, "baud " + baudrate + " serial " + usb);

		// The path is fixed; the string argument is only logged.
		initialize("/dev/ttymxc2", baudrate, flags, nRead);
	}


	public void initialize(String path, int baudrate, int flags, int nRead) throws SecurityException, IOException {
		File device = new File(path);
		Log.d(TAG, "opening " + path);
		/* Check access permission */		
		if (!device.canRead() || !device.canWrite()) {
			try {
				/* Missing read/write permission, trying to chmod the file */
				Process su;
				su = Runtime.getRuntime().exec("/system/xbin/su"); //$NON-NLS-1$
				String cmd = "chmod 666 " + device.getAbsolutePath() + "\n"
				+ "exit\n";
				su.getOutputStream().write(cmd.getBytes());
				// A non-zero su exit or a device still not readable and writable fails; the catch
				// turns every failure here into a fresh SecurityException.
				if ((su.waitFor() != 0) || !device.canRead()
						|| !device.canWrite()) {
					throw new SecurityException();
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new SecurityException();
			}
		}

		mFd = open(device.getAbsolutePath(), baudrate, flags, nRead);
		// A null descriptor becomes an IOException and the streams stay unset.
		if (mFd == null) {
			Log.e(TAG, "native open returns null"); //$NON-NLS-1$
			throw new IOException();
		}
		mFileInputStream = new FileInputStream(mFd);
		mFileOutputStream = new FileOutputStream(mFd);
	}

	// Getters
	public InputStream getInputStream() {
		return mFileInputStream;
	}

	public OutputStream getOutputStream() {
		return mFileOutputStream;
	}

	public void close_()
	{
		// Runs the native close only when a descriptor is held.
		if (mFd != null)
			close();
	}
	// JNI
	private native static FileDescriptor open(String path, int baudrate, int flags, int nRead);
	public native static byte[] get();
	public native static byte[] get1();
	public native static byte[] get2();
	private native void close();
	static {
		// Loaded when the class is initialized; the native methods need it.
		System.loadLibrary("serial_port_1");
	}
	static final String SERIAL_PORT_IMX = "/dev/ttymxc";
	static final String SERIAL_PORT_OMAP = "/dev/ttyO";
	private static final String TAG = "SerialPort"; //$NON-NLS-1$

	public static final int BUFFER_SIZE = 16 * 1024;

	/*
	 * Do not remove or rename the field mFd: it is used by native method
	 * close();
	 */
	private FileDescriptor mFd;
	private FileInputStream mFileInputStream;
	private FileOutputStream mFileOutputStream;
}
