/*
 * Drives a single BLE peripheral as a framed request and reply channel over one GATT data
 * characteristic. doConnect opens or reuses the gatt and waits for the link. The first read or
 * write then runs prepareIo, which starts service discovery. The GattCallback then reads a
 * firmware characteristic, chooses notifications or indications from its version, stores the data
 * characteristic and writes its client configuration descriptor. Callbacks run on the Bluetooth
 * thread and pass results to caller threads through shared volatile fields that the waitUntil
 * polling loops watch. Outgoing frames go out chunk by chunk from write callbacks, incoming chunks
 * build up in receiveBuffer until a full frame lands in readData, and disconnectGatt resets all of
 * this state.
 */
package com.gartaria.android.communication.protocol.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import codec.bytes.ByteArrays;
import sync.wait.HexFormatter;

import com.gartaria.android.communication.protocol.ble.exception.CannotReadValueCharacteristicException;
import com.gartaria.android.communication.protocol.ble.exception.CannotSetCharacteristicNotification;
import com.gartaria.android.communication.protocol.ble.exception.CannotWriteCharacteristicException;
import com.gartaria.android.communication.protocol.ble.exception.CannotWriteDescriptorException;
import com.gartaria.android.communication.protocol.ble.exception.CharacteristicNotAvailableException;
import com.gartaria.android.communication.protocol.ble.exception.InvalidGattStatusException;
import com.gartaria.android.communication.protocol.ble.exception.ServiceNotAvailableException;
import com.gartaria.android.communication.protocol.ble.exception.WritePacketIsTooBigException;
import com.gartaria.android.device.api.client.exceptions.NotATapDeviceException;
import com.gartaria.android.device.api.protocol.BaseComProtocol;
import com.gartaria.android.device.api.protocol.ConnectionState;
import com.gartaria.android.device.api.protocol.HostProtocol;
import com.gartaria.android.device.api.protocol.listener.ProgressListener;
import com.gartaria.android.device.api.protocol.exception.AdapterNotAvailableException;
import com.gartaria.android.device.api.protocol.exception.ProtocolNotConnectedException;
import com.gartaria.android.device.api.protocol.exception.TimeOutException;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BleProtocol extends BaseComProtocol {

  private static final String TAG = "BLEProtocol";

  private final BluetoothDevice device;
  private final Context context;
  private final BluetoothManager bluetoothManager;
  /**
   * Sent to the stack in onServicesDiscovered on API 21 and later, so a change takes effect at the
   * next service discovery.
   */
  private int connectionPriority = BluetoothGatt.CONNECTION_PRIORITY_HIGH;
  /**
   * Its defaultChunkSize decides how startChunkedWrite splits a frame; writePacket rejects any
   * chunk above 20 bytes, so the size must stay at or below that.
   */
  public PacketConfig packetConfig = new PacketConfig();

  private BleProtocol.GattCallback gattCallback;
  private BluetoothGatt gatt;
  /**
   * A gatt is appended in onServicesDiscovered once discovery succeeded and its firmware read
   * request was accepted.
   */
  public final List<BluetoothGatt> connectedGatts;
  /**
   * The characteristic used for send/receive. This characteristic MUST support write (write or write without response) and
   * one of read/notify/indicate.
   */
  private volatile BluetoothGattCharacteristic characteristic;
  /**
   * Written by the callback thread and read by caller threads; reset in discoverServices and
   * disconnectGatt so only a completion after those calls counts.
   */
  private AtomicBoolean servicesDiscovered;
  /**
   * False selects notifications with chunked no-response writes; true selects indications with one
   * default-type write per frame. Decided from the firmware version in onCharacteristicRead.
   */
  private boolean useIndication ;

  /**
   * True once the notification descriptor has been written
   */
  private volatile boolean descriptorWritten ;
  /**
   * Taken with a 15 s tryLock in read; failing to get it raises TimeOutException.
   */
  private Lock readLock = new ReentrantLock();
  /**
   * Taken with a 15 s tryLock in write; failing to get it makes write return without sending
   * anything.
   */
  private Lock writeLock = new ReentrantLock();

  /**
   * Non-null while a chunked frame is in flight; startChunkedWrite refuses a new frame until
   * onCharacteristicWrite sets it back to null after the last chunk.
   */
  private PacketSplitter outgoingChunks;
  /**
   * Created on the first notification chunk, then reset after each read and on disconnect.
   */
  private BLEPacketBuilder receiveBuffer;

  /**
   * If not null, the current read has received all its data.
   */
  private volatile byte[] readData ;

  private ProgressListener progressListener;
  /**
   * Set by any callback that fails or sees a non-success GATT status; every waitUntil loop ends
   * early and rethrows it. Cleared only at the start of doConnect and in doDisconnect, so until
   * then one error keeps failing later waits.
   */
  private volatile Exception pendingError;

  public BleProtocol(Context context, BluetoothDevice device) {
    this.context = context;
    this.device = device;
    connectedGatts = new LinkedList<>();
    // Inherited limit in milliseconds for the connection, service discovery, data characteristic
    // and descriptor waits.
    timeouts.timeout = 10000L;

    useIndication = false;
    descriptorWritten = false;
    readData = null;
    servicesDiscovered = new AtomicBoolean(false);

    // Resolved once; getConnectionState asks it for the device's GATT state instead of relying on
    // callbacks.
    BluetoothManager bluetoothManager =
        (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
    if (bluetoothManager == null) {
      throw new IllegalStateException("Bluetooth manager is not available");
    }
    this.bluetoothManager = bluetoothManager;
  }

  /**
   * A gatt that was never created raises IllegalStateException, while a created gatt whose link is
   * not connected raises ProtocolNotConnectedException.
   */
  private void ensureConnected() throws ProtocolNotConnectedException {
    if (gatt == null) {
      throw new IllegalStateException("Bluetooth gatt is not connected yet");
    }
    if (getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
      throw new ProtocolNotConnectedException();
    }
  }

  /**
   * When the gatt or the data characteristic is missing, the half-open link is torn down before
   * throwing, so the next connect starts with a new gatt.
   */
  private synchronized void ensureCharacteristicReady() {
    if (gatt == null || characteristic == null) {
      disconnectGatt(); // cleanup possibly still opened gatt
      throw new ProtocolNotConnectedException();
    }
  }

  /**
   * Runs before every read and write. Discovery starts only if none has completed on this link,
   * then the call blocks until the data characteristic is stored and its descriptor write has
   * succeeded.
   */
  private void prepareIo() throws Exception {
    if (!servicesDiscovered.get()) {
      discoverServices();
    }
    // Wait for write operation to be complete
    waitForWriteDone(0);
    ensureCharacteristicReady();
  }

  /**
   * Handles all GATT events on the Bluetooth stack's thread; failures are stored in pendingError
   * for the waiting caller instead of being thrown to the stack.
   */
  private class GattCallback extends BluetoothGattCallback {

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
      Log.d(TAG, "onCharacteristicRead: status:" + status + ". characteristic: " + characteristic.getUuid() +
              ". Gatt: " + gatt);
      if (!checkStatus(gatt, status)) {
        return;
      }
      try {
        Log.d(TAG, "onCharacteristicRead: SUCCESS => " + characteristic);
        // Only the firmware characteristic read started in onServicesDiscovered drives setup;
        // reads of any other characteristic are only logged.
        if (characteristic.getUuid().equals(BleUuids.firmwareCharUuid)) {
          notifyStep(5);
          byte[] data = characteristic.getValue();
          // Bytes 2 and 3 of the value are major and minor; a shorter value throws here and ends
          // up in pendingError. Example: 1.8 makes isVersionAtLeast false, so useIndication
          // becomes true, while 1.9 or 2.0 keeps notifications.
          byte major = data[2];
          byte minor = data[3];
          Log.d(TAG, "onCharacteristicRead: BLE firmware version v" + major + "." + minor);
          useIndication = !BleUtility.isVersionAtLeast(major, minor);
          Log.i(TAG, "Using indication: " + useIndication);
          synchronized (this) {
            // Storing the characteristic releases waitForCharacteristicRead2, but prepareIo still
            // waits on descriptorWritten, which is only set by the later descriptor write
            // callback.
            BleProtocol.this.characteristic = getCharacteristic(gatt, BleUuids.serviceUuid, BleUuids.dataCharUuid);
          }
          byte[] enableType = useIndication
              ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
              : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
          enableNotification(BleUuids.serviceUuid, BleUuids.dataCharUuid, enableType);
        }
      } catch (Exception e) {
        pendingError = e;
      }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
      Log.d(TAG, "onCharacteristicWrite()"
          + " status: " + status
          + ". characteristic: " + characteristic
          + ". Gatt: " + gatt);
      if (!checkStatus(gatt, status)) {
        Log.e(TAG, "onCharacteristicWrite error with code " + status);
        return;
      }
      Log.d(TAG, "onCharacteristicWrite: SUCCESS ");
      try {
        // In indication mode the frame went out as a single packet, so there is no chunk queue to
        // advance. Otherwise each successful write callback sends the next chunk, which keeps one
        // GATT write outstanding at a time as Android requires.
        if (!useIndication) {
          synchronized (outgoingChunks) {
            if (outgoingChunks == null) {
              throw new IllegalStateException("mSendPacketChunks should not be null");
            }
            if (outgoingChunks.hasNext()) {
              sendNextChunk();
            } else {
              outgoingChunks = null;
            }
          }
        }
      } catch (Exception e) {
        pendingError = e;
      }
    }

    @Override
    public synchronized void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
      try {
        byte[] incomingData = characteristic.getValue();
        Log.d(TAG, "onCharacteristicChanged characteristic: " + characteristic.getUuid()
                + ". Gatt: " + gatt
            + ", data: " + ((incomingData != null) ? HexFormatter.format(incomingData) : "NULL"));
        // Only the stored data characteristic feeds the frame buffer; until setup stores it, every
        // change is logged and dropped.
        if (characteristic.equals(BleProtocol.this.characteristic)) {
          if (incomingData == null || incomingData.length == 0) {
            Log.e(TAG, "Received null data on characteristic " + BleProtocol.this.characteristic.getUuid());
          } else {
            Log.d(TAG, BleProtocol.this.characteristic.getUuid() + " received data: " + HexFormatter.format(incomingData));
            if (receiveBuffer == null) {
              receiveBuffer = new BLEPacketBuilder(255);
            }
            receiveBuffer.appendChunk(incomingData);

            // When isInvalid reports true, the buffer is taken as holding a complete frame and its
            // payload is published; otherwise the chunk just accumulates.
            if (receiveBuffer.isInvalid()) {
              byte[] data = receiveBuffer.getPayload();
              if (!receiveBuffer.isChecksumValid()) {
                Log.e(TAG, "Checksum is not valid (expected " + receiveBuffer.getLastByte() + " but found " +
                    receiveBuffer.computeChecksum() + "). " +
                    "Adding wrong checksum APDU error code." +
                    "Original frame: " + HexFormatter.format(data));
                // On a checksum mismatch the last two payload bytes are replaced with 0x66 0x02,
                // the pair the log calls the wrong-checksum APDU error code, so the caller
                // receives that status instead of the frame's own.
                data[data.length-2] = 0x66;
                data[data.length-1] = 0x02;
              }
              Log.i(TAG, "RECEIVED ALL CHUNKS: " + receiveBuffer);
              // Setting readData releases the poll in readReceivedData on the caller thread.
              readData = data;
            } else {
              Log.d(TAG, "RECEIVED NEW CHUNK! ");
            }
          }
        } else {
          Log.w(TAG, "Received data on characteristic, but not action defined");
        }
      } catch (Exception e) {
        Log.e(TAG, "Unexpected error:", e);
        pendingError = e;
      }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
      Log.i(TAG, "onConnectionStateChange(): status=" + status + ", newState: " + newState);
      // A bad status records pendingError, but the new state is still handled below.
      checkStatus(gatt, status);
      if (newState == BluetoothProfile.STATE_CONNECTING) {
        notifyStep(2);
        Log.i(TAG, "Bluetooth is connecting");
        return;
      } else if (newState == BluetoothProfile.STATE_CONNECTED) {
        notifyStep(3);
        return;
      } else if (newState == BluetoothProfile.STATE_DISCONNECTING) {
      } else {
        // STATE_DISCONNECTED, or any value other than the three handled above, closes the gatt and
        // resets all shared state; only DISCONNECTING falls through to the setState call.
        disconnectGatt();
        return;
      }
      setState(ConnectionState.DISCONNECTING);
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
      Log.d(TAG, "onDescriptorRead");
      if (!checkStatus(gatt, status)) {
        Log.e(TAG, "onDescriptorRead FAILED: " + status);
      }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
      Log.d(TAG, "onDescriptorWrite()"
          + " status: " + status
          + ". Characteristic: " + descriptor.getCharacteristic().getUuid()
          + ", descriptor value: " + HexFormatter.format(descriptor.getValue())
          + ". Gatt: " + gatt);
      if (!checkStatus(gatt, status)) {
        Log.e(TAG, "onDescriptorWrite FAILED: " + status);
        return;
      }
      Log.d(TAG, "onDescriptorWrite: SUCCESS ");
      synchronized (this) {
        // Setting this flag is the last setup step; it releases waitForDescriptorWrite, after
        // which prepareIo lets reads and writes go ahead.
        descriptorWritten = true;
      }
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
      Log.d(TAG, "onMtuChanged()"
          + " status: " + status
          + ". mtu: " + mtu
          + ". Gatt: " + gatt);
      if (!checkStatus(gatt, status)) {
        Log.e(TAG, "onMtuChanged FAILED: " + status);
      }
    }

    @Override
    public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
      Log.d(TAG, "onPhyRead");
      if (!checkStatus(gatt, status)) {
        Log.e(TAG, "onPhyRead FAILED: " + status);
      }
    }

    @Override
    public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
      Log.d(TAG, "onPhyUpdate");
      if (!checkStatus(gatt, status)) {
        Log.e(TAG, "onPhyUpdate FAILED: " + status);
      }
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
      Log.d(TAG, "onReadRemoteRssi");
      if (!checkStatus(gatt, status)) {
        Log.e(TAG, "onReadRemoteRssi FAILED: " + status);
      }
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
      Log.d(TAG, "onReliableWriteCompleted");
      if (!checkStatus(gatt, status)) {
        Log.e(TAG, "onReliableWriteCompleted FAILED: " + status);
      }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
      Log.i(TAG, "onServicesDiscovered received: '" + status + "' for gatt " + gatt);
      if (!checkStatus(gatt, status)) return;
      try {
        notifyStep(4);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          Log.d(TAG, "Setting priority to '" + connectionPriority + "' for gatt: " + gatt.toString());
          // Requested before the firmware read, so the chosen priority already covers the setup
          // exchanges that follow.
          gatt.requestConnectionPriority(connectionPriority);
        }
        // Set before the firmware read is sent, so discoverServices returns while setup is still
        // running; waitForWriteDone in prepareIo covers the rest.
        servicesDiscovered.set(true);

        BluetoothGattCharacteristic characteristic = getCharacteristic(gatt,
            BleUuids.firmwareServiceUuid, BleUuids.firmwareCharUuid);

        // False means the read was not queued, so no onCharacteristicRead would follow and setup
        // would stall until timeout.
        if (!gatt.readCharacteristic(characteristic)) {
          throw new CannotReadValueCharacteristicException(gatt, characteristic);
        }
        connectedGatts.add(gatt);
      } catch (Exception e) {
        pendingError = e;
      }
    }

    private boolean checkStatus(BluetoothGatt gatt, int status) {
      if (status != BluetoothGatt.GATT_SUCCESS) {
        Log.e(TAG, "onCharacteristicRead ERROR");
        // Every non-success status, from whichever event, becomes an InvalidGattStatusException
        // that the next waitUntil rethrows.
        pendingError = new InvalidGattStatusException(gatt, status);
        return false;
      } else {
        return true;
      }
    }
  }

  /* **********************************************************
   * Methods
   * ********************************************************** */

  private void cancelPending() {

  }

  /**
   * The finally block clears the gatt, characteristic, flags, chunk queue and buffered data even
   * if the wait of up to 8 s or close fails, which leaves the object disconnected.
   */
  private synchronized void disconnectGatt()  {
    try {
      if (gatt != null) {
        gatt.disconnect();
        try {
          // A failed wait is only logged, so close and the reset below still run.
          waitForConnectionState(BluetoothProfile.STATE_DISCONNECTED);
        } catch (Exception e) {
          Log.e(TAG, "Cannot disconnect properly", e);
        }
        gatt.close();
      }
    } finally {
      gatt = null;
      characteristic = null;
      descriptorWritten = false;
      outgoingChunks = null;
      readData = null;
      if (receiveBuffer != null) {
        receiveBuffer.reset();
      }
      servicesDiscovered.set(false);
      setState(ConnectionState.DISCONNECTED);
    }
  }

  /**
   * Disconnects before rethrowing so the next connect builds a new gatt; pendingError itself stays
   * set.
   */
  private void throwPendingError() throws Exception {
    if (pendingError != null) {
      disconnectGatt();
      throw pendingError;
    }
  }

  private int getConnectionState() {
    return bluetoothManager.getConnectionState(device, BluetoothProfile.GATT);
  }

  /**
   * PROPERTY_WRITE_NO_RESPONSE (0x04) plus PROPERTY_WRITE (0x08) gives the mask 0x0C. The flags
   * are separate bits, so the sum equals their OR, and a characteristic with either write property
   * passes.
   */
  private synchronized boolean isWriteEnabled() {
    return (characteristic.getProperties()
        & (BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE + BluetoothGattCharacteristic.PROPERTY_WRITE)) != 0;
  }

  private void notifyStep(int code) {
    notifyStepProgress2(code, null);
  }

  private void notifyStepProgress2(int code, Object payload) {
    Log.i(TAG, "notifyStepProgress() "
        + "code = " + code + "; payload= " + payload);
    if (progressListener != null) {
      progressListener.onStepProgress(code, payload);
    }
  }

  private void sendNextChunk() throws WritePacketIsTooBigException, CannotWriteCharacteristicException {
    // Step 7 carries the index of the chunk about to be sent, so a listener can follow how far a
    // frame has gone.
    notifyStepProgress2(7, outgoingChunks.getPacketIndex());
    // Chunks use write-without-response, yet the next one is still sent only from
    // onCharacteristicWrite.
    characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
    byte[] chunk = outgoingChunks.nextPacket();
    writePacket(chunk);
  }

  /**
   * Polls the manager every 100 ms for up to maxWaitForAdapterCount ms; it returns the count
   * passed in, not the time waited.
   */
  private long waitForConnection(long adapterWaitCount, long maxWaitForAdapterCount) throws Exception {
    Log.d(TAG, "waitForAndroidBleConnection STARTING");
    waitUntil(() -> getConnectionState() == BluetoothProfile.STATE_CONNECTED, maxWaitForAdapterCount, 100);
    Log.d(TAG, "waitForAndroidBleConnection DONE " + "count = " + adapterWaitCount);
    return adapterWaitCount;
  }

  /**
   * Polls every 10 ms until onCharacteristicRead stores the data characteristic and returns the
   * milliseconds waited; fetchCount is not used.
   */
  private synchronized long waitForCharacteristicRead2(long fetchCount, long maxWaitForDataCharCount) throws Exception {
    Log.v(TAG, "waitForCharacteristicRead STARTING");
    long count = waitUntil(() -> characteristic != null, maxWaitForDataCharCount, 10);
    Log.d(TAG, "waitForCharacteristicRead DONE count = " + count);
    return count;
  }

  /**
   * Fixed 8 s limit polled every 100 ms, independent of timeouts.timeout.
   */
  private long waitForConnectionState(int connectionState) throws Exception {
    return waitUntil(() -> getConnectionState() == connectionState,
        8000, 100);
  }

  /**
   * A complete frame must arrive within 5 s. The finally block clears readData and resets the
   * buffer after both a success and a timeout.
   */
  private byte[] readReceivedData() throws Exception {
    try {
      waitUntil(() -> readData != null, 5000L, 100);
      Log.d(TAG, "Read stream has " + readData.length + " bytes of data");
      return ByteArrays.copyOf(readData);
    } finally {
      readData = null;
      if (receiveBuffer != null) {
        receiveBuffer.reset();
      }
    }
  }

  @Override
  public void doConnect() throws Exception {
    try {
      // Clears any error left from an earlier session so it cannot fail this connection at once.
      pendingError = null;
      connectToGatt2();
      // Only waits for the link; service discovery is left to the first read or write.
      waitForConnection(0, timeouts.timeout);
      throwPendingError();
      // True only when timeouts.timeout is exactly 0.
      if (timeouts.timeout >= 0 && 0 >= timeouts.timeout) {
        Log.d(TAG, "waitForCharacteristicRead() => Timeout exception");
        throw new TimeOutException("BLE connection Timeout");
      }
    } catch (Exception e) {
      disconnectGatt();
      throw e;
    }
  }

  @Override
  public void doDisconnect() throws Exception {
    try {
      cancelPending();
      disconnectGatt();
    } finally {
      // Cleared again in finally, so even a failed disconnect leaves no stale error for the next
      // connect.
      descriptorWritten = false;
      pendingError = null;
    }
  }

  /**
   * Waits until the data characteristic is set and its descriptor has been written
   */
  protected long waitForWriteDone(long count) throws Exception {
    // Waits for the data characteristic first and then for the descriptor flag, each with the full
    // timeouts.timeout, so the worst case is twice that limit.
    return waitForDescriptorWrite(waitForCharacteristicRead2(count, timeouts.timeout), timeouts.timeout);
  }

  private long waitForDescriptorWrite(long count, long maxWaitCount) throws Exception {
    Log.d(TAG, "waitForDescriptorWrite STARTING");
    // The count argument is replaced by the time of this wait alone.
    count = waitUntil(() -> descriptorWritten, maxWaitCount, 10);
    Log.d(TAG, "waitForDescriptorWrite DONE count = " + count);
    return count;
  }

  /**
   * Synchronized on the protocol object, so setValue and writeCharacteristic on the shared
   * characteristic are never interleaved between the caller thread and the write callback.
   */
  private synchronized void writePacket(byte[] packet) throws CannotWriteCharacteristicException, WritePacketIsTooBigException {
    Log.d(TAG, "_writeData: packet = "
        + "0x" + HexFormatter.format(packet)
        + " (size = " + packet.length + ")");

    // 20 bytes is the ATT write payload at the default 23-byte MTU; any larger chunk or
    // single-packet frame is rejected before the characteristic is touched.
    if (packet.length > 20) {
      throw new WritePacketIsTooBigException(packet);
    }

    characteristic.setValue(packet);
    // False means the stack did not queue the write; no retry is made.
    boolean writeSuccess = gatt.writeCharacteristic(characteristic);
    // Success => onCharacteristicWrite() should then be called
    if (!writeSuccess) {
      Log.w(TAG, "Cannot write on characteristic on first try."
          + " WRITE ENABLED: " + isWriteEnabled()
          + "/ Write type: " + characteristic.getWriteType());
      throw new CannotWriteCharacteristicException(gatt, characteristic);
    }

    Log.d(TAG, "mBluetoothGatt.writeCharacteristic => 0x" + HexFormatter.format(packet));
  }

  /**
   * Sends the whole frame as one packet with the default write type, which is the path write takes
   * in indication mode; a frame above 20 bytes fails in writePacket.
   */
  public synchronized void writeWithoutResponse(byte[] chunk) throws CannotWriteCharacteristicException, WritePacketIsTooBigException {
    ensureCharacteristicReady();
    characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    writePacket(chunk);
  }

  /**
   * One chunked frame at a time: the first chunk is sent here and each later one from
   * onCharacteristicWrite.
   */
  public synchronized void startChunkedWrite(byte[] frame) throws CannotWriteCharacteristicException, WritePacketIsTooBigException {
    ensureCharacteristicReady();
    if (outgoingChunks != null) {
      throw new IllegalStateException("There are already data being sent");
    }

    outgoingChunks = PacketSplitter.create(frame,
        packetConfig.defaultChunkSize);
    sendNextChunk();
  }

  /**
   * A missing service and a missing characteristic raise different exceptions, so a caller can
   * tell which one the peer lacks.
   */
  public BluetoothGattCharacteristic getCharacteristic(BluetoothGatt gatt, UUID serviceUuid, UUID charUuid)
      throws ServiceNotAvailableException, CharacteristicNotAvailableException {
    Log.d(TAG, "GetCharacteristic ");
    BluetoothGattService service = gatt.getService(serviceUuid);
    if (service == null) {
      Log.e(TAG, "Bluetooth service " + serviceUuid + " is null");
      throw new ServiceNotAvailableException(serviceUuid);
    }
    BluetoothGattCharacteristic characteristic = service.getCharacteristic(charUuid);
    if (characteristic == null) {
      throw new CharacteristicNotAvailableException(serviceUuid, charUuid);
    }
    return characteristic;
  }

  /**
   * Two steps are needed: setCharacteristicNotification only enables delivery on this side, while
   * the client configuration descriptor write asks the peer to start sending. The descriptor
   * result comes later in onDescriptorWrite; with enable false, DISABLE_NOTIFICATION_VALUE is
   * written and indicationType is ignored.
   */
  public void enableCharacteristicIndication(UUID serviceUuid, UUID charUuid,
                                             boolean enable, byte[] indicationType) throws Exception {
    Log.d(TAG, "EnableCharacIndication... "
        + "svcUuid = " + serviceUuid
        + ", charUuid = " + charUuid
        + ", enabled = " + enable
        + ", indication = " + HexFormatter.format(indicationType));

    BluetoothGattCharacteristic characteristic = getCharacteristic(gatt, serviceUuid, charUuid);
    boolean totok = gatt.setCharacteristicNotification(characteristic, enable);
    if (!totok) {
      Log.e(TAG, "SetCharacteristicNotification FAILED");
      throw new CannotSetCharacteristicNotification(characteristic);
    }
    BluetoothGattDescriptor descriptor = characteristic
            .getDescriptor(BleUuids.clientConfigDescriptorUuid);
    byte[] enableValue = (enable) ? (indicationType) : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
    descriptor.setValue(enableValue);
    boolean writeSucceeded = gatt.writeDescriptor(descriptor);
    if (!writeSucceeded) {
      // Calls the reflective gatt refresh before throwing and ignores its boolean result.
      BleUtility.refreshGatt(gatt);
      throw new CannotWriteDescriptorException(descriptor);
    }
    Log.i(TAG, "setCharacteristicNotification() SUCCESS");
  }

  public void enableNotification(UUID serviceUuid, UUID charUuid, byte[] enableType) throws Exception {
    Log.d(TAG, "enableCharacteristicNotification()"
        + " svcUuid = " + serviceUuid
        + ", charUuid = " + charUuid
        + ", enableType = " + enableType);
    enableCharacteristicIndication(serviceUuid, charUuid, true, enableType);
  }

  public boolean hasBleService() {
    ensureConnected();
    return gatt.getService(BleUuids.serviceUuid) != null;
  }

  /**
   * Clears the discovered flag before starting, waits up to timeouts.timeout ms and returns the
   * time waited; a peer without the data service raises NotATapDeviceException.
   */
  public long discoverServices() throws Exception {
    ensureConnected();
    servicesDiscovered.set(false);
    long totalCount = 0;
    Log.i(TAG, "Bluetooth is now connected to device. Start service discovery");
    gatt.discoverServices();
    totalCount += waitForServicesDiscovered(0, timeouts.timeout);
    if (!hasBleService()) {
      throw new NotATapDeviceException("BLE service for communication is missing");
    }
    return totalCount;
  }

  private long waitForServicesDiscovered(long count, long maxWaitCount) throws Exception {
    count += waitUntil(servicesDiscovered::get,
        maxWaitCount, 100);
    return count;
  }

  /**
   * Checks the condition, then sleeps intervalMs, and returns the total milliseconds slept; a
   * negative timeout waits without limit. Once the waited time reaches the limit, the loop exits
   * without a final check and throws. Example: 5000 with interval 100 gives 50 checks and 50
   * sleeps, and 0 throws at once.
   */
  private int pollUntil(Callable<Boolean> condition, long timeoutMs,
                        long intervalMs) throws Exception {
    int waitedMs = 0;
    while ((timeoutMs < 0 || waitedMs < timeoutMs) && !condition.call()) {
      Thread.sleep(intervalMs);
      waitedMs += intervalMs;
    }
    if (timeoutMs >= 0 && waitedMs >= timeoutMs) {
      throw new TimeOutException("Timeout! ");
    }
    return waitedMs;
  }

  private long waitUntil(Callable<Boolean> condition,
                         long timeout, long interval) throws Exception {
    // The wrapped condition lets a pendingError from the callback thread end the wait at once;
    // that error is rethrown even if the condition also held. A timeout throws first, before
    // pendingError is read.
    long count = pollUntil(() -> pendingError != null || condition.call(),
            timeout, interval);
    Exception error = pendingError;
    if (error != null) {
      throw error;
    }
    return count;
  }


  /**
   * With an existing gatt, the system-reported state decides: CONNECTED returns at once,
   * CONNECTING keeps the attempt already pending, DISCONNECTED reconnects the same gatt, and
   * DISCONNECTING fails. Otherwise a new gatt is opened with autoConnect false, using the LE
   * transport on Android 6.0 and later. One callback object is shared by every gatt this instance
   * opens.
   */
  public void connectToGatt2() throws AdapterNotAvailableException {
    if (gattCallback == null) {
      gattCallback = new GattCallback();
    }
    if (gatt != null) {
      Log.w(TAG, "connectToGatt() Reusing previous connection " + gatt);
      switch (getConnectionState()) {
        case BluetoothProfile.STATE_CONNECTING:
          break;
        case BluetoothProfile.STATE_CONNECTED :
          return;
        case BluetoothProfile.STATE_DISCONNECTED:
          gatt.connect();
          break;
        case BluetoothProfile.STATE_DISCONNECTING:
          throw new IllegalStateException("Already disconnecting");
      }
    } else {
      notifyStep(1);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
      } else {
        gatt = device.connectGatt(context, false, gattCallback);
      }
    }
    // connectGatt returns null when it cannot start a connection.
    if (gatt == null) {
      throw new AdapterNotAvailableException("Bluetooth gatt is not available");
    }
    Log.i(TAG, "connectToGatt() with " + gatt);
  }

  @Override
  public byte[] send2(byte[] commandAPDU) throws Exception {
    return super.send2(commandAPDU);
  }

  @Override
  public byte[] read() throws Exception {

    // prepareIo runs before the lock is taken, so whichever of read or write comes first triggers
    // service setup.
    prepareIo();
    byte[] data;
    if (!readLock.tryLock(15000L, TimeUnit.MILLISECONDS)) {
      throw new TimeOutException("While waiting for BLE write");
    }
    try {
      data = readReceivedData();
    } finally {
      readLock.unlock();
    }
    Log.d(TAG, "Received: 0x" + HexFormatter.format(data));
    return data;
  }

  @Override
  public HostProtocol getType() {
    return HostProtocol.BLE;
  }

  @Override
  public synchronized void write(byte[] commandAPDU) throws Exception {
    // The 245-byte limit is checked before setup, so an oversized frame fails without starting
    // discovery; a null frame still runs prepareIo and is then skipped.
    if (commandAPDU != null && commandAPDU.length > 245) {
      throw new IllegalArgumentException("Maximum frame size with ble is " + 245
              + " bytes (found " + commandAPDU.length + " bytes)");
    }
    prepareIo();
    if (commandAPDU == null) {
      Log.w(TAG, "Writing null data. Skip...");
      return;
    }
    // On lock timeout the frame is dropped and write returns normally, with no error for the
    // caller.
    if (!writeLock.tryLock(15000L, TimeUnit.MILLISECONDS)) {
      return;
    }
    // A reply still held in readData from an earlier exchange is discarded along with the buffer,
    // so the next read does not return it.
    if (readData != null) {
      Log.w(TAG, "new write command but not all data have been received");
      readData = null;
      receiveBuffer = null;
    }
    try {

      // Indication mode sends a single packet; notification mode splits the frame into chunks.
      if (useIndication) {
        writeWithoutResponse(commandAPDU);
      } else {
        startChunkedWrite(commandAPDU);
      }
    } finally {
      writeLock.unlock();
    }
  }

  @Override
  public String toString() {
    return "BLEProtocol{" +
        getState().toString() +
        ", mDevice=" + device +
        '}';
  }
}
