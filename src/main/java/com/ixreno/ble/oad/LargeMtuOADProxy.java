/*
 * Runs a firmware image update over the OAD GATT service's Image Identify, Image Block and Control
 * Point characteristics. prepare() loads the image and parses its 44-byte header, then NotifyTask
 * enables notifications and either requests a larger MTU or asks the device for its block size.
 * The block-size reply triggers writing a 22-byte header to Identify, and an accepted header
 * triggers the start command. The device's request for block 0 sets the prepared state.
 * startProgramming() then sends block 0, each later Control Point block request sets the offset
 * for the next block, and the download-complete status triggers the enable command. mState,
 * mProgInfo, mBlockSize and mMtu are shared by the caller's thread, the BLE callbacks and the
 * timer threads.
 */
package com.ixreno.ble.oad;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.ixreno.api.DataUtil;
import com.ixreno.ble.BleCallBack;
import com.ixreno.ble.BleService;
import com.ixreno.gatt.GattAttributes;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

final class LargeMtuOADProxy extends OADProxy {
	private static final String TAG = "LargeMtuOADProxy";
	
	/**
	 * Control Point opcodes; writeCtrlCMD() writes each as a single byte, and the same byte leads
	 * the device's notified reply, which handleControlPointResponse() switches on.
	 */
	private static final byte CTRL_CMD_GET_BLOCK_SIZE = 0x01;
	private static final byte CTRL_CMD_START_OAD_PROCESS = 0x03;
	private static final byte CTRL_CMD_ENABLE_IMAGE = 0x04;
	private static final byte CTRL_CMD_CANCEL_OAD = 0x05;
	private static final byte CTRL_CMD_IMAGE_BLOCK_WRITE_RESPONSE = 0x12;
	
	/**
	 * ImgHdr.update() reads this many bytes from the start of mFileBuffer, whatever the file
	 * length.
	 */
	private static final int OAD_IMG_HDR_SIZE = 44;
	/** 100 milliseconds */
	private static final int TIMER_INTERVAL = 100;
	
	/**
	 * Set by initCharacteristics() for the device passed to prepare(); all writes and the address
	 * given to listeners come from it.
	 */
	private BluetoothGatt mGatt;
	private BluetoothGattCharacteristic mCharIdentify;
	private BluetoothGattCharacteristic mCharBlock;
	private BluetoothGattCharacteristic mCharControlPoint;
	
	private final ProgInfo mProgInfo = new ProgInfo();
	private final ImgHdr mFileImgHdr = new ImgHdr();
	private Timer mSendTimer;
	/**
	 * Consecutive failed block writes; reset on each successful write and when the limit in
	 * programBlock() is passed.
	 */
	private int mFailedTimes = 0;
	private int mSendInterval;
	private Timer mTimer;
	/**
	 * Null when not running, so startNotifyTimer() creates at most one.
	 */
	private Timer mNotifyTimer;
	/**
	 * Bytes per Image Block write including the 4-byte block index, so each block carries
	 * mBlockSize - 4 image bytes; replaced by the device's block-size reply before the header is
	 * written.
	 */
	private int mBlockSize = 20;
	/**
	 * 23 is the default BLE ATT MTU; onMtuChanged() records the negotiated value and NotifyTask
	 * compares it with 247.
	 */
	private int mMtu = 23;
	private final Object mStateLock = new Object();
	
	LargeMtuOADProxy(BleService service, OADListener listener) {
		super(service, listener);
		mType = OADType.large_mtu_oad;
		// Registered for the proxy's lifetime; release() removes it.
		mBleService.addBleCallBack(bleCallBack);
	}
	
	private final BleCallBack bleCallBack = new BleCallBack() {
		public void onDisconnected(String address) {
			// Reset so the next prepare() on a new connection requests the larger MTU again.
			mMtu = 23;
		};
		public void onCharacteristicWrite(String address, BluetoothGattCharacteristic characteristic, int status) {
			// Characters 4-8 of the UUID string are its 16-bit short form; used only in the log
			// line.
			String uuid = characteristic.getUuid().toString().substring(4, 8);
			byte[] value = characteristic.getValue();
			Log.d(TAG, "onCharacteristicWrite() - status=" + status
					+ ", len=" + value.length
					+ ", uuid=" + uuid
					+ " -> " + DataUtil.byteArrayToHex(value));
		};
		public void onCharacteristicChanged(String address, BluetoothGattCharacteristic characteristic) {
			String uuid = characteristic.getUuid().toString();
			byte[] value = characteristic.getValue();
			String hex = DataUtil.byteArrayToHex(value);
			// Identify notifications answer the header write: status 0 sends the start command,
			// any other status goes to the listener.
			if (GattAttributes.TI_OAD_Image_Identify.toString().equals(uuid)) {
				Log.d(TAG, "Image Identify Rx: " + address + " [" + hex + "]");
				byte status = value[0];
				if (status == 0) {
					writeCtrlCMD(CTRL_CMD_START_OAD_PROCESS);
				} else {
					Log.e(TAG, "Image Identify Error(" + status + "): "+ OADStatus.getMessage(status));
					mListener.onStatusChange(address, status);
				}
			} else if (GattAttributes.TI_OAD_Control_Point.toString().equals(uuid)) {
				handleControlPointResponse(address, value);
			}
		}
		public void onMtuChanged(String address, int mtu, int status) {
			// In waitingImgInfo this is where the block-size request follows NotifyTask's MTU
			// request.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				Log.i(TAG, "onMtuChanged() - mtu=" + mtu + " , state=" + mState);
				mMtu=mtu;
				if(mState == State.waitingImgInfo){
					writeCtrlCMD(CTRL_CMD_GET_BLOCK_SIZE);
				}
			}
		}
	};
	
	/**
	 * Dispatches a Control Point notification by its first byte, the echoed opcode; opcodes
	 * without a case, including the start command's reply, are ignored.
	 */
	private void handleControlPointResponse(String address, byte[] value) {
		byte cmd = value[0];
		switch (cmd) {
		case CTRL_CMD_ENABLE_IMAGE:
			byte status = value[1];
			if (status == 0) {
				Log.i(TAG, "Enable OAD image succeeded");
			} else {
				Log.e(TAG, "Enable OAD image error(" + status + "): " + OADStatus.getMessage(status));
			}
			mListener.onStatusChange(address, status);
			break;

		case CTRL_CMD_CANCEL_OAD:
			Log.e(TAG, "Cancel OAD Response: status " + value[1]);
			break;

		case CTRL_CMD_IMAGE_BLOCK_WRITE_RESPONSE:
			handleBlockRequest(address, value);
			break;
		case CTRL_CMD_GET_BLOCK_SIZE:
			// A reply shorter than opcode plus two size bytes aborts preparation through
			// stopProgramming(), which falls back to idle because the state is not programming.
			if (value.length < 3) {
				Log.e(TAG, "Invalid block size response: " + DataUtil.byteArrayToHex(value));
				stopProgramming();
				break;
			}
			int size = DataUtil.buildUint16(value[2], value[1])&0xFFFF;
			// A size of 4 or less leaves no room for image bytes after the index, and at exactly 4
			// ProgInfo.reset() would divide by zero.
			if (size <= 4) {
				Log.e(TAG, "Invalid block size: " + size);
				stopProgramming();
				break;
			}
			mBlockSize=size;
			// The header goes out only once the block size is known; the device's Identify
			// notification continues the sequence.
			mCharIdentify.setValue(mFileImgHdr.header);
			boolean written = mGatt.writeCharacteristic(mCharIdentify);
			Log.e(TAG,"mBlockSize="+mBlockSize+" Write Image Header: " + written);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Handles opcode 0x12: value[1] is a status and bytes 2-5 a little-endian block number;
	 * copyOfRange pads a reply shorter than 6 bytes with zeros, which reads as block 0.
	 */
	private void handleBlockRequest(String address, byte[] value) {
		byte[] blockNumBytes = Arrays.copyOfRange(value, 2, 6);
		// the first block is 0, so blockNum equals to the sent blocks.
		int blockNum = parseValue(blockNumBytes);
		// Status 0 is a block request. Block 0 only matters while waiting, where it marks the
		// transfer ready; startProgramming() sends block 0 itself, and later requests for block 0
		// are ignored.
		if (value[1] == 0) {
			if (blockNum == 0) {	// 设备返回第 0 块请求
				if(mState == State.waitingImgInfo) {
					mState = State.prepared;
					mListener.onPrepared(address);
				}
			} else {
				// The device chooses which block comes next. iBlocks follows its request, and iBytes
				// is that block's offset in the image.
				mProgInfo.iBlocks = blockNum;
				// Example: with mBlockSize 244 each block carries 240 image bytes, so a request
				// for block 3 starts at offset 720.
				mProgInfo.iBytes = blockNum * (mBlockSize - 4);
				programBlock();	// 请求第 blockNum 块数据
			}
		} else {	// END: OAD image payload download complete
			// Only 14 leads to the enable command; the listener receives the status either way.
			if (value[1] == 14) {	// 0x0E - OAD_DL_COMPLETE
				Log.i(TAG, "OAD image payload download complete. Enable image...");
				writeCtrlCMD(CTRL_CMD_ENABLE_IMAGE);
			} else {
				Log.e(TAG, "Image Block Write Response("
						+ value[1] + "): " + OADStatus.getMessage(value[1]));
			}
			mListener.onStatusChange(address, value[1]);
		}
	}
	
	/**
	 * Refuses to run during preparation or a transfer. On success the state becomes waitingImgInfo
	 * and NotifyTask starts; on failure the state stays as it was and the listener hears nothing.
	 */
	public void prepare(String address, String path, boolean fromAssets) throws IllegalStateException {
		if (mState ==State.programming || mState==State.waitingImgInfo) {
			throw new IllegalStateException("Can't prepare() in " + mState + " state.");
		}
		boolean inited = initCharacteristics(address);
		boolean loadFile = inited && loadFile(path, fromAssets) != -1;
		if (inited && loadFile) {
			mState = State.waitingImgInfo;
			startNotifyTimer(address);
		}
	}
	
	/**
	 * Looks up the three OAD characteristics and sets each to write without response; returns
	 * false when the device has no GATT connection or no OAD service.
	 */
	private boolean initCharacteristics(String address) {
		mGatt = mBleService.getBluetoothGatt(address);
		if (mGatt != null) {
			BluetoothGattService service = mGatt.getService(GattAttributes.TI_OAD_Service);
			if (service != null) {
				mCharIdentify = service.getCharacteristic(GattAttributes.TI_OAD_Image_Identify);
				mCharBlock = service.getCharacteristic(GattAttributes.TI_OAD_Image_Block);
				mCharControlPoint = service.getCharacteristic(GattAttributes.TI_OAD_Control_Point);
				mCharIdentify.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
				mCharBlock.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
				mCharControlPoint.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
				return true;
			} else {
				Log.e(TAG, "OAD not supported: " + mGatt.getDevice().getAddress());
			}
		} else {
			Log.e(TAG, "设备未连接，无法升级："+address);
		}
		return false;
	}
	
	/**
	 * Does nothing before initCharacteristics() has succeeded; the boolean result of
	 * writeCharacteristic() is discarded.
	 */
	private void writeCtrlCMD(byte cmd) {
		if (mGatt != null && mCharControlPoint != null) {
			mCharControlPoint.setValue(new byte[]{cmd});
			mGatt.writeCharacteristic(mCharControlPoint);
		}
	}
	
	private void startNotifyTimer(String address) {
		if (mNotifyTimer == null) {
			mNotifyTimer = new Timer();
			// First run after 100 ms, then every 200 ms, one NotifyTask stage per run, so the
			// descriptor writes and MTU request are spaced apart.
			mNotifyTimer.schedule(new NotifyTask(address), 100, 200);
		}
	}
	private void cancelNotifyTimer() {
		if (mNotifyTimer != null) {
			mNotifyTimer.cancel();
			mNotifyTimer = null;
		}
	}
	/**
	 * Fills mFileBuffer from an asset or a file path and returns the byte count, or -1 on an I/O
	 * error or an empty stream; bytes beyond the buffer length are not read.
	 */
	private int loadFile(String path, boolean fromAssets) {
		try {
			InputStream in = null;
			int readLen = -1;
			if (fromAssets) {
				in = mBleService.getAssets().open(path);
			} else {
				File file = new File(path);
				in = new FileInputStream(file);
			}
			// Reads until the stream ends or mFileBuffer is full, and the header is parsed from
			// the first 44 bytes of the buffer. A result of -1 makes prepare() leave the state
			// unchanged.
			readLen = in.read(mFileBuffer, 0, mFileBuffer.length);
			int n;
			while (readLen > 0 && readLen < mFileBuffer.length
					&& (n = in.read(mFileBuffer, readLen, mFileBuffer.length - readLen)) != -1) {
				readLen += n;
			}
			in.close();
			// The header is parsed even after a short read; its len, not readLen, decides how many
			// bytes programBlock() sends.
			mFileImgHdr.update(Arrays.copyOfRange(mFileBuffer, 0, OAD_IMG_HDR_SIZE));
			Log.e(TAG, "### readLen=" + readLen);
			return readLen;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	/**
	 * 发送数据块
	 * 在回调中被调用
	 */
	private void programBlock() {
		// Called by startProgramming() for block 0 and by handleBlockRequest() for each block the
		// device asks for; does nothing outside the programming state.
		if (!isProgramming()) {
			return;
		}
		if (mProgInfo.iBlocks < mProgInfo.nBlocks) {
			int blockSize = mBlockSize;
			// Trims the last block to the remaining image bytes. Example: len 100 and mBlockSize
			// 20 give 16-byte payloads; at iBytes 96 the block shrinks to 100 - 96 + 4 = 8 bytes.
			if (mProgInfo.iBytes + blockSize - 4 > mFileImgHdr.len) {	// the last block
				blockSize = mFileImgHdr.len - mProgInfo.iBytes + 4;
			}
			// Rejects offsets and sizes that would read outside mFileBuffer or leave no image
			// bytes, and stops the transfer.
			if (blockSize <= 4 || mProgInfo.iBytes < 0
					|| mProgInfo.iBytes + blockSize - 4 > mFileBuffer.length) {
				Log.e(TAG, "Block out of range: offset=" + mProgInfo.iBytes + ", size=" + blockSize);
				stopProgramming();
				return;
			}
			byte[] block = new byte[blockSize];
			// Block index first, little-endian, then blockSize - 4 image bytes from offset iBytes.
			block[0] = (byte) (mProgInfo.iBlocks & 0xFF);
			block[1] = (byte) ((mProgInfo.iBlocks >> 8) & 0xFF);
			block[2] = (byte) ((mProgInfo.iBlocks >> 16) & 0xFF);
			block[3] = (byte) ((mProgInfo.iBlocks >> 24) & 0xFF);
			System.arraycopy(mFileBuffer, mProgInfo.iBytes, block, 4, blockSize - 4);
			mCharBlock.setValue(block);
			if (mGatt.writeCharacteristic(mCharBlock)) {	// 发送
				mFailedTimes = 0;
				// Progress advances only on an accepted write; the device's next request then
				// overwrites iBlocks and iBytes.
				mProgInfo.iBlocks++;
				mProgInfo.iBytes+=blockSize-4;
				if (mListener != null) {
					mListener.onBlockWrite(block);
					mListener.onProgressChanged(mGatt.getDevice().getAddress(), mProgInfo.iBytes, mFileImgHdr.len, mProgInfo.iTimeElapsed);
				}
				// Writing the last block ends the transfer as finished here, before the device
				// reports download complete.
				if (mProgInfo.iBlocks != 0 && mProgInfo.iBlocks == mProgInfo.nBlocks) {
					stopProgramming();
				}				
			} else if (++mFailedTimes > 100) {
				mFailedTimes = 0;
				Log.e(TAG, "已连续100次发送失败，终止升级！");
				stopProgramming();
			}
		} else {
			// Reached when iBlocks is already at nBlocks, such as after a request for a block at
			// or past the end.
			stopProgramming();
		}
	}
	
	/**
	 * Valid only after the device's block-0 request has set prepared. Resets progress, computes
	 * nBlocks from the negotiated block size, starts the 100 ms ticker and sends block 0 directly.
	 */
	@Override
	public void startProgramming(int sendInterval) throws IllegalStateException {
		if (mState != State.prepared) {
			throw new IllegalStateException("start programming in illegal state: " + mState
					+ ", you should start programming in prepared state by call prepare()");
		}
		mState = State.programming;
		mSendInterval = sendInterval;
		mProgInfo.reset();
		Log.e(TAG, "startProgramming()");
		mTimer = new Timer();
		mTimer.scheduleAtFixedRate(new ProgressTask(), TIMER_INTERVAL, TIMER_INTERVAL);
		// 开始发送数据
		programBlock();
	}
	
	/**
	 * Uses Timer to calculate Progressing time and to send blocks at a fixed interval.
	 */
	@SuppressWarnings("unused")
	private void sendFileData() {
		mTimer = new Timer();
		mTimer.scheduleAtFixedRate(new ProgressTask(), TIMER_INTERVAL, TIMER_INTERVAL);
		mSendTimer = new Timer();
		mSendTimer.scheduleAtFixedRate(new ProgramBlockTask(), mSendInterval, mSendInterval);
	}
	
	/**
	 * Shared end point for success, errors and caller cancellation: finished only when all nBlocks
	 * were written; otherwise an active transfer becomes interrupted and the device is told to
	 * cancel, any other state falls back to idle, and onInterrupted is called either way.
	 */
	public void stopProgramming() {
		cancelTimer();
		if (mGatt == null) { return; }
		// iBlocks != 0 keeps a zero-length image, where nBlocks is also 0, from counting as
		// finished.
		if (mProgInfo.iBlocks != 0 && mProgInfo.iBlocks == mProgInfo.nBlocks) {
			mState = State.finished;
			if (mListener != null) {
				mListener.onFinished(mGatt.getDevice().getAddress(), mFileImgHdr.len, mProgInfo.iTimeElapsed);
			}
		} else {
			if (mState == State.programming) {
				mState = State.interrupted;
				writeCtrlCMD(CTRL_CMD_CANCEL_OAD);
			} else {
				mState = State.idle;
			}
			if (mListener != null) {
				mListener.onInterrupted(mGatt.getDevice().getAddress(), mProgInfo.iBytes, mFileImgHdr.len, mProgInfo.iTimeElapsed);
			}
		}
	}
	
	/**
	 * mTimer and mSendTimer keep their cancelled instances; the notify timer is nulled so the next
	 * prepare() can start a fresh one.
	 */
	private void cancelTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
		}
		if (mSendTimer != null) {
			mSendTimer.cancel();
			mSendTimer.purge();
		}
		cancelNotifyTimer();
	}
	
	/**
	 * After this the proxy no longer sees notifications, MTU changes or disconnects.
	 */
	public void release() {
		cancelTimer();
		mBleService.removeBleCallBack(bleCallBack);
	}
	
	private class ProgressTask extends TimerTask {
		@Override
		public void run() {
			// Adds the tick length rather than measuring time, so iTimeElapsed is the tick count
			// times 100 ms.
			mProgInfo.iTimeElapsed += TIMER_INTERVAL;
		}
	}
	
	private class NotifyTask extends TimerTask {
		String address;
		/**
		 * Advanced after every run: 0 and 1 enable notifications, 2 requests the MTU or block
		 * size, and any later run stops the timer.
		 */
		int stage;
		NotifyTask(String address) {
			this.address = address;
		}
		/**
		 * Compares the descriptor's cached value with the enable bytes; a null value also counts
		 * as disabled.
		 */
		boolean isNotifyDisabled(BluetoothGattCharacteristic ch) {
			BluetoothGattDescriptor descriptor = ch.getDescriptor(GattAttributes.Client_Characteristic_Configuration);
			Log.d(TAG, "isNotifyDisabled() - [" + DataUtil.byteArrayToHex(descriptor.getValue()) + "]");
			return !Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, descriptor.getValue());
		}
		@Override
		public void run() {
			switch(stage) {
			case 0:
				if (isNotifyDisabled(mCharIdentify)) {
					boolean success = mBleService.setCharacteristicNotification(mGatt, mCharIdentify, true);
					Log.d(TAG, "mCharIdentify Enable Notification: " + success);
				}
				break;
			case 1:
				if (isNotifyDisabled(mCharControlPoint)) {
					boolean success = mBleService.setCharacteristicNotification(mGatt, mCharControlPoint, true);
					Log.d(TAG, "mCharControlPoint Enable Notification: " + success);
				}
				break;
			case 2:
				// Below 247 the MTU is requested and onMtuChanged() sends the block-size request
				// on success; at 247 or more it is sent here.
				if(mMtu <247){
					Log.e(TAG,"requestMtu: 247");
					mBleService.requestMtu(address,247);
				}else {
					Log.e(TAG,"writeCtrlCMD(CTRL_CMD_GET_BLOCK_SIZE)");
					writeCtrlCMD(CTRL_CMD_GET_BLOCK_SIZE);
				}
				break;
			default:
				// Runs on the fourth tick, ending the task and releasing the timer.
				cancel();
				cancelNotifyTimer();
				break;
			}
			stage++;
		}
	}
	
	private class ProgramBlockTask extends TimerTask {
		@Override
		public void run() {
			programBlock();
		}
	}
	
	/**
	 * Fields of the 44-byte image header; header is the 22-byte subset written to Image Identify.
	 */
	private class ImgHdr {
		String id;
		int crc;
		byte bimVer;
		byte hdrVer;
		String wirelessTechnology;
		ImgInfo imgInfo;
		String imgValidation;
		int len;
		int entryAddr;
		String softwareVer;
		int endAddr;
		int hdrLen;
		
		private byte[] header = new byte[22];
		
		/**
		 * 
		 * @param bytes OAD_IMG_HDR 44 bytes
		 */
		void update(byte[] bytes) {

			// Multi-byte numbers are little-endian via parseValue(). header collects id (0-7),
			// bimVer (8), hdrVer (9), image info (10-13), length (14-17) and software version
			// (18-21); the other fields are parsed only for the log.
			id = new String(Arrays.copyOfRange(bytes,0,8));
			System.arraycopy(bytes, 0, header, 0, 8);

			crc = parseValue(Arrays.copyOfRange(bytes, 8, 12));

			bimVer = bytes[12];
			System.arraycopy(bytes, 12, header, 8, 1);

			hdrVer = bytes[13];
			System.arraycopy(bytes, 13, header, 9, 1);

			// Byte 15 prints first, so 0x01 at offset 14 and 0x02 at offset 15 give 0x0201;
			// Formatter prints a negative byte as its unsigned value.
			wirelessTechnology = String.format("0x%02X%02X", bytes[15], bytes[14]);

			imgInfo = new ImgInfo(Arrays.copyOfRange(bytes, 16, 20));
			System.arraycopy(bytes, 16, header, 10, 4);

			imgValidation = DataUtil.byteArrayToHex(Arrays.copyOfRange(bytes, 20, 24)).replaceAll(" ", "");

			len = parseValue(Arrays.copyOfRange(bytes, 24, 28));
			System.arraycopy(bytes, 24, header, 14, 4);

			entryAddr = parseValue(Arrays.copyOfRange(bytes, 28, 32));

			softwareVer = new String(Arrays.copyOfRange(bytes, 32, 36));
			System.arraycopy(bytes, 32, header, 18, 4);

			endAddr = parseValue(Arrays.copyOfRange(bytes, 36, 40));

			// Two bytes only, so hdrLen stays within 0-65535.
			hdrLen = parseValue(Arrays.copyOfRange(bytes, 40, 42));
			Log.d(TAG, toString());
		}

		@Override
		public String toString() {
			return "OAD Image Identification Value: " + id
					+ "\nCRC: " + String.format("%08x", crc)
					+ "\nBIM Version: " + bimVer
					+ "\nImage Header Version: " + hdrVer
					+ "\nWireless Technology: " + wirelessTechnology
					+ "\nImage Information: " + imgInfo
					+ "\nImage Validation: " + imgValidation
					+ "\nImage Length: " + len
					+ "\nProgram Entry Address: " + entryAddr
					+ "\nImage Software Version: " + softwareVer
					+ "\nImage End Address: " + endAddr
					+ "\nHeader Length: " + hdrLen;
		}
	}

	/**
	 * The three status fields stay signed bytes and become text only in toString(); imgNum is read
	 * unsigned.
	 */
	private class ImgInfo {
		byte copyStatus;
		byte crcStatus;
		byte imgType;
		int imgNum;

		ImgInfo(byte[] bytes) {
			copyStatus = bytes[0];
			crcStatus = bytes[1];
			imgType = bytes[2];
			imgNum = bytes[3] & 0xFF;
		}

		String copyStatus() {
			// Cases are cast to byte because the field is signed: 0xFF is stored as -1 and would
			// never equal the int literal.
			switch (copyStatus) {
			case (byte) 0xFF:
				return "Default status, no action needed";
			case (byte) 0xFE:
				return "Image to be copied to on-chip flash at location indicated in the image header";
			case (byte) 0xFC:
				return "Image copied";
			default:
				return "Unknown Copy Status: 0x" + String.format("%02x", copyStatus);
			}
		}
		
		String crcStatus() {
			switch (crcStatus) {
			case (byte) 0xFF:
				return "CRC Not Calculated Yet";
			case (byte) 0xFE:
				return "CRC Valid";
			case (byte) 0xFC:
				return "CRC Invalid";
			default:
				return "Unknown CRC Status: 0x" + String.format("%02x", crcStatus);
			}
		}
		
		String imgType() {
			switch (imgType) {
			case (byte) 0x00:
				return "Persistent application (for On-chip OAD)";
			case (byte) 0x01:
				return "Application";
			case (byte) 0x02:
				return "Stack";
			case (byte) 0x03:
				return "Application & Stack Merged";
			case (byte) 0x04:
				return "Network Processor";
			case (byte) 0x05:
				return "Reserved";
			case (byte) 0x06:
				return "BIM";
			case (byte) 0x07:
				return "App & Stack Combined (App/Stack_Library)";
			default:
				return "Unknown Image Type: 0x" + String.format("%02x", imgType);
			}
		}
		
		@Override
		public String toString() {
			return "ImgInfo [Image Copy Status: " + copyStatus()
					+ ", CRC Status: " + crcStatus()
					+ ", Image Type: " + imgType()
					+ ", Image Number: " + imgNum + "]";
		}
	}
	
	/**
	 * iBytes is the image offset of the next block, iBlocks its index, nBlocks the total and
	 * iTimeElapsed milliseconds from the ticker.
	 */
	private class ProgInfo {
		int iBytes = 0;
		int iBlocks = 0;
		int nBlocks = 0;
		int iTimeElapsed = 0;
		void reset() {
			iBytes = 0;
			iBlocks = 0;
			iTimeElapsed = 0;
			// Length divided by the payload per block, rounded up. Example: len 1000 and
			// mBlockSize 244 give 1000 / 240 = 4 remainder 40, so nBlocks is 5.
			int length = mBlockSize - 4;
			nBlocks = mFileImgHdr.len / length;
			if (mFileImgHdr.len % length > 0) {	// 最后一块不足长度
				nBlocks++;
			}
		}
	}
	
	/**
	 * Little-endian: byte i is shifted by 8*i. Example: {0x10, 0x27, 0x00, 0x00} gives 0x2710 =
	 * 10000; a set top bit in a fourth byte makes the result negative.
	 */
	private int parseValue(byte[] res) {
		int value = 0;
		for (int i = 0; i < res.length; i++) {
			value += (res[i]&0xff) << (8 * i);	// & 0xff to keep int
		}
		return value;
	}
}
