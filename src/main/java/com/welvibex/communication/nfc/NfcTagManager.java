package com.welvibex.communication.nfc;

import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.NfcV;
import android.util.Log;

import com.welvibex.partner.mnb.launcher.nfc.NfcReader;
import com.welvibex.partner.mnb.launcher.nfc.NfcReaderListener;
import com.welvibex.partner.mnb.launcher.nfc.iNfcReader;
import com.welvibex.partner.mnb.launcher.nfc.util.NfcAreaManager;
import com.welvibex.partner.mnb.launcher.nfc.util.NfcCmdRequest;
import com.welvibex.partner.mnb.launcher.nfc.util.NfcCmdResponse;
import com.welvibex.partner.mnb.launcher.nfc.util.NfcWriteError;
import com.welvibex.pdm.toli2pdm.common.NameHolder;
import com.welvibex.pdm.toli2pdm.common.NotificationLevel;

import app.bootstrap.StackManager;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NfcTagManager{
    private static final Boolean DEBUG = Boolean.FALSE;
    private static final String TAG = "NfcManager";
    private static final Object lock = new Object();
    private static NfcTagManager instance;
    private NfcOperation currentTask;

    public static NfcTagManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new NfcTagManager();
                return instance;
            } else {
                return null;
            }
        }
    }

    private NfcTagManager() {
        StackManager.initialize(false);
    }

    private class NfcOperation extends Thread implements NfcReaderListener {
        private final Tag tag;
        private final iNfcReader.Mode mode;
        private final String[] args;
        private final NfcTagManager.NfcCallback callback;
        private final String expectedUuid;
        private String uid;
        private byte[] password;

        // Placeholder seed
        private final byte[] seed = {0, 0, 0, 0, 0, 0};

        private Map<NotificationLevel, List<NameHolder>> notifications = new HashMap<>();


        NfcOperation(iNfcReader.Mode mode, Tag tag, NfcTagManager.NfcCallback callback, String expectedUuid, String... args) {
            this.mode = mode;
            this.tag = tag;
            this.callback = callback;
            this.expectedUuid = expectedUuid;
            this.args = args;
        }

        private byte byteAt(byte[] buffer, int index, int offset) {
            final int idx = index + offset;
            return (idx < buffer.length) ? buffer[idx] : 0x0;
        }

        private byte[] computePassword(byte[] uid) throws NoSuchAlgorithmException {
            if (uid == null || uid.length != 6) {
                return new byte[]{};
            }
            for (int i = 0; i <= 5; i++) {
                uid[i] = (byte) (uid[i] ^ seed[i]);
            }
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.update(uid);
                byte[] mdbytes = md5.digest();
                return Arrays.copyOfRange(mdbytes, 12, 16);
            } catch (NoSuchAlgorithmException e) {
                Log.e(TAG, "NoSuchAlgorithmException", e);
            }
            return new byte[]{};
        }

        /**
         * Checks if Tag in desired Area is valid and correct
         *
         * @param bytes result data from the tag
         * @return true if correct
         */
        private boolean checkTagInfo(byte[] bytes) {
            uid = "";
            for (int i = 9; i >= 2; i--) {
                uid += String.format(java.util.Locale.getDefault(), "%02X ", bytes[i]);
            }
            uid = uid.trim();
            NfcWriteError failure = null;
            if (bytes[9] != (byte) 0xE0) {
                failure = new NfcWriteError("The android app has not successfully read the NFC area");
            } else if (expectedUuid != null && !expectedUuid.equals(uid)) {
                failure = new NfcWriteError("Error, the tag read does not have the desired UUID");
            }
            if (failure != null) {
                onAreaUpdated(failure);
                return false;
            }
            byte[] uid = new byte[6];
            for (int i = 0; i < 6; i++) {
                uid[i] = bytes[7 - i];
            }
            try {
                password = computePassword(uid);
            } catch (NoSuchAlgorithmException e) {
                Log.e(TAG, "NoSuchAlgorithmException", e);
            }
            return true;
        }

        /**
         * Presents the password, then writes an array to a tag, and checks if write is successful
         *
         * @param tag Technology/Tag object
         * @param c   command to be sent
         * @throws IOException Write failure or validation failure
         */
        private void writeChecked(NfcV tag, byte[] c) throws IOException {
            if (!presentPassword(tag)) {
                throw new IOException("Password unknown.");
            }
            if (DEBUG) {
                Log.d(TAG, "WRITE Command sent: " + Arrays.toString(c));
            }
            byte[] result = transceive(tag, c);
            if (DEBUG) {
                Log.d(TAG, "WRITE Answer received: " + Arrays.toString(result));
            }
            if (result[0] != (byte) 0x00) {
                throw new IOException("Wrong received answer.");
            }
        }

        /**
         * Reads the tag info and passes the answer to checkTagInfo.
         *
         * @return true on correct read and conversion
         */
        private boolean readTagInfo() {
            byte[] readTag = new byte[]{0x0A, 0x2B};// read tag info command
            NfcV tagV = NfcV.get(tag);
            byte[] result;
            if (tagV != null) {
                try {
                    if (DEBUG) {
                        Log.d(TAG, "READ TAG INFO Command sent: " + Arrays.toString(readTag));
                    }
                    result = transceive(tagV, readTag);
                    if (DEBUG) {
                        Log.d(TAG, "READ TAG INFO answer received: " + Arrays.toString(result));
                    }
                    if (result.length >= 16) {
                        if (result[0] == 0x00) {
                            return checkTagInfo(result);
                        }
                    }
                    reset();
                } catch (IOException e) {
                    reset();
                    Log.e(TAG, "IOException", e);
                }
                return false;
            }
            onAreaUpdated(new NfcWriteError("The android app has not successfully read the NFC area"));
            return false;

        }


        private boolean isInvalidAnswer(byte[] result) {
            return !(result[0] == 0x1 && result[1] == 0xf);
        }

        private boolean isExtendedAnswer(byte[] result) {
            return result.length >= 2 && result[0] == 0x1 && result[1] == 0x15;
        }

        private boolean isNotFoundAnswer(byte[] result) {
            return result.length >= 2 && result[0] == 0x1 && result[1] == 0x10;
        }


        private boolean isWrongLength(byte[] result, int length) {
            return result.length != 1 + (length * 4) || result[0] != 0x0;
        }

        /**
         * Presents the UID based password to the tag, then the default one
         *
         * @param tag: current Technology
         */
        private boolean presentPassword(NfcV tag) throws IOException {
            if (password.length > 0) {
                byte[] c = new byte[]{0x02, (byte) (0xB3),
                        0x2, 0x1,
                        password[3], password[2], password[1], password[0],};
                byte[] result;
                if (DEBUG) {
                    Log.d(TAG, "PRESENT UUID BASED DATA Command sent: " + Arrays.toString(c));
                }
                result = transceive(tag, c);
                if (DEBUG) {
                    Log.d(TAG, "PRESENT UUID BASED DATA Answer received: " + Arrays.toString(result));
                }
                if (result[0] == 0x0) {
                    return true;
                }
                if (isInvalidAnswer(result)) {
                    throw new IOException("Bad Tag answer.");
                }
            }
            byte[] c = new byte[]{0x02, (byte) (0xB3),
                    0x2, 0x1,
                    0, 0, 0, 0,};
            byte[] result;
            if (DEBUG) {
                Log.d(TAG, "PRESENT DEFAULT DATA Command sent: " + Arrays.toString(c));
            }
            result = transceive(tag, c);
            if (DEBUG) {
                Log.d(TAG, "PRESENT DEFAULT PASSWORD Answer received: " + Arrays.toString(result));
            }
            if (result[0] == 0x0) {
                return true;
            }
            if (isInvalidAnswer(result)) {
                throw new IOException("Bad Tag answer.");
            }
            return false;
        }

        /**
         * Reads the blocks holding the given number of bytes in the Tag's NfcArea.
         *
         * @param start, the index of the first bloc
         * @param length, the number of bytes to read
         * @return an array that contains the data of the read blocks on success<br/>
         * an array of length 0 on failure
         * @throws TagLostException if the tag is unable to communicate with the app
         */
        private byte[] readBlocks(int start, int length) throws TagLostException {
            length = (length - 1) / 4 + 1;
            int index = 0, count;
            byte[] result = new byte[length * 4];
            while (index < length) {
                count = Math.min(length - index, 32 - (start % 32));
                byte[] tmp = readChunk(start, count);
                if (tmp.length == 0) {
                    return tmp;
                }
                System.arraycopy(tmp, 0, result, index * 4, count * 4);
                start += count;
                index += count;
            }
            return result;
        }

        /**
         * Reads the given number of consecutive blocks (<b>at most 32</b>) in the Tag's NfcArea.
         *
         * @param start, the index of the first bloc
         * @param count, the number of blocks to read
         * @return an array of size count * 4 that contains the data of the read blocks on success<br/>
         * an array of length 0 if the password is not accepted<br/>
         * an array of length 0 if one of the block could not be found
         * @throws TagLostException if the tag is unable to communicate with the app
         */
        private byte[] readChunk(int start, int count) throws TagLostException {
            byte[] command = new byte[]{0x0A, 0x23, (byte) (start), (byte) (start >> 8),
                    (byte) (count - 1)};
            NfcV tagV = NfcV.get(tag);
            byte[] result;

            try {
                if (DEBUG) {
                    Log.d(TAG, "READ Command sent: " + Arrays.toString(command));
                }
                result = transceive(tagV, command);
                if (DEBUG) {
                    Log.d(TAG, "READ Answer received: " + Arrays.toString(result));
                }
                if (isExtendedAnswer(result)) {
                    return readExtended(count, command, tagV);

                } else if (isNotFoundAnswer(result)) {
                    // error, block not found
                    return new byte[0];

                } else if (isWrongLength(result, count)) {
                    // unknown error
                    throw new TagLostException();
                }

                byte[] resultData = new byte[count * 4];
                System.arraycopy(result, 1, resultData, 0, resultData.length);

                return resultData;
            } catch (TagLostException e) {
                Log.w(TAG, e.getMessage(), e);
                throw e;
            } catch (IOException e) {
                Log.e(TAG, "Unexpected IO exception: " + e.getLocalizedMessage(), e);
                throw new TagLostException();
            }
        }

        /**
         * Presents the password, then sends the read command for the given number of
         * consecutive blocks again.
         *
         * @param count,   the number of blocks to read
         * @param command, the read command that will be sent to the tag
         * @param tagV     the tech in current use
         * @return an array of size count * 4 that contains the data of the read blocks ONLY ON SUCCESS<br/>
         * an array of length 0 on failure
         * @throws TagLostException if the tag is unable to communicate with the app
         */
        private byte[] readExtended(int count, byte[] command, NfcV tagV) throws TagLostException {
            byte[] result;
            try {
                if (presentPassword(tagV)) {
                    if (DEBUG) {
                        Log.d(TAG, "READ Command sent: " + Arrays.toString(command));
                    }
                    result = transceive(tagV, command);

                    if (DEBUG) {
                        Log.d(TAG, "READ Answer received: " + Arrays.toString(result));
                    }
                    if (result[0] == 0x0) {
                        byte[] resultData = new byte[count * 4];
                        System.arraycopy(result, 1, resultData, 0, resultData.length);

                        return resultData;
                    } else {
                        throw new TagLostException();   //unknown error
                    }
                } else {
                    return new byte[0]; // password not accepted
                }
            } catch (TagLostException e) {
                Log.w(TAG, e.getMessage(), e);
                throw e;
            } catch (IOException e) {
                Log.e(TAG, "Unexpected IO exception: " + e.getLocalizedMessage(), e);
                throw new TagLostException();
            }
        }

        /**
         * Attempt at a reliable transmission
         *
         * @param tag Technology/Tag object
         * @param c   command to be sent
         * @return transceive result
         * @throws IOException catching IOException from the Tag Technology class
         */
        private byte[] transceive(NfcV tag, byte[] c) throws IOException {
            byte[] rawAnswer = null;
            long minTime = System.currentTimeMillis();
            tag.close();
            for (int i = 1; rawAnswer == null; ++i) {
                try {
                    tag.connect();
                    rawAnswer = tag.transceive(c);
                    if (rawAnswer != null && rawAnswer[0] == (byte) 0x03) {
                        throw new TagLostException();
                    }
                    tag.close();
                    break;
                } catch (TagLostException e) {
                    rawAnswer = null;
                    Log.e(TAG, "TagLostException, nbTry : " + i);
                    tag.close();
                    if (System.currentTimeMillis() < minTime + 1500L) {
                        callback.onRetry();
                    } else {
                        throw e;
                    }
                } catch (IOException e) {
                    tag.close();
                    throw e;
                }
            }
            return rawAnswer;
        }

        /**
         * Writes the data block by block, presenting the password when the tag asks for it.
         *
         * @param start, the index of the first bloc
         * @param data,  the data to write, the last block is padded with zeros
         * @param tag    the tech in current use
         * @throws IOException if there was an unexpected error
         */
        private void writeBlocks(int start, byte[] data, NfcV tag) throws IOException {
            for (int i = 0; i < data.length; i += 4) {
                byte[] c = new byte[]{0x0A, 0x21, (byte) start, (byte) (start >> 8),
                        data[i], byteAt(data, i, 1), byteAt(data, i, 2), byteAt(data, i, 3)};
                byte[] res;
                if (DEBUG) {
                    Log.d(TAG, "WRITE Command sent: " + Arrays.toString(c));
                }
                res = transceive(tag, c);
                if (DEBUG) {
                    Log.d(TAG, "WRITE Answer received: " + Arrays.toString(res));
                }
                if (res[0] == 0x01 && res[1] == 0x12) {
                    writeChecked(tag, c);
                } else if (res[0] != (byte) 0x00) {
                    throw new IOException("Wrong received answer.");
                }
                start += 1;
            }
        }

        @Override
        public void run() {
            if (readTagInfo()) {
                NfcReader reader = new NfcReader();
                reader.init();
                reader.setCallback(this);
                reader.start(uid, mode, args);
            }
        }

        @Override
        public NfcCmdResponse execute(NfcCmdRequest request) {
            if (request == null) {
                return null;
            }
            int address = request.getAddress();
            int count = request.getCount();

            byte[] result;
            try {
                result = readBlocks(address, count);
            } catch (TagLostException e) {
                Log.w(TAG, e.getMessage(), e);
                return new NfcCmdResponse(NfcCmdResponse.Status.TAG_LOST, null);
            }
            if (result.length == 0) {
                return new NfcCmdResponse(NfcCmdResponse.Status.ERROR, null);
            }
            return new NfcCmdResponse(NfcCmdResponse.Status.SUCCESS, result);
        }


        @Override
        public NfcCmdResponse executeWithData(NfcCmdRequest request, byte[] data) {
            int address = request.getAddress();
            NfcV tag2 = NfcV.get(tag);
            try {
                writeBlocks(address, data, tag2);
            } catch (TagLostException e) {
                Log.w(TAG, e.getMessage(), e);
                return new NfcCmdResponse(NfcCmdResponse.Status.TAG_LOST, null);
            } catch (IOException e) {
                Log.e(TAG, "IOException", e);
                return new NfcCmdResponse(NfcCmdResponse.Status.ERROR, null);
            }
            return new NfcCmdResponse(NfcCmdResponse.Status.SUCCESS, null);
        }


        @Override
        public void onDataLoaded(Map<Integer, byte[]> content, Map<Integer, String> labels) {
            if (DEBUG) {
                Log.d(TAG, "onDumpCompleted");
            }
            callback.onDumpCompleted(content, labels);
            synchronized (lock) {
                instance = null;
            }
        }


        @Override
        public void onNotify(NotificationLevel notificationLevel, NameHolder message) {

            List<NameHolder> messages = notifications.get(notificationLevel);

            if (messages == null) {
                messages = new ArrayList<>();
                notifications.put(notificationLevel, messages);
            }

            messages.add(message);
        }


        @Override
        public void onAreaUpdated(NfcWriteError error) {
            if (DEBUG) {
                Log.d(TAG, "onFailed : " + error.getMessage());
            }
            callback.onFailed(error, this.uid, notifications);
            synchronized (lock) {
                instance = null;
            }
        }

        /**
         * Called when the tag is lost.
         */
        @Override
        public void reset() {
            if (DEBUG) {
                Log.d(TAG, "onTagLostFailure");
            }
            callback.onTagLost();
            synchronized (lock) {
                instance = null;
            }
        }

        @Override
        public void onMappingChanged(NfcAreaManager.NfcMapping mapping) {
            if (DEBUG) {
                Log.d(TAG, "onSuccess");
            }
            callback.onReadSuccess(mapping, this.uid, notifications);
            synchronized (lock) {
                instance = null;
            }
        }
    }

    public void startWrite(Tag tag, NfcTagManager.NfcCallback callback, String access) {
        if (currentTask == null) {
            currentTask = new NfcOperation(iNfcReader.Mode.WRITE, tag, callback, null, access);

            currentTask.start();
        }
    }

    public void startRead(Tag tag, NfcTagManager.NfcCallback callback) {
        if (currentTask == null) {
            currentTask = new NfcOperation(iNfcReader.Mode.READ, tag, callback, null);

            currentTask.start();
        }
    }

    public void startWritePassword(Tag tag, NfcTagManager.NfcCallback callback, String nfcItem) {
        if (currentTask == null) {
            currentTask = new NfcOperation(iNfcReader.Mode.WRITE_PASSWORD, tag, callback, nfcItem);
            currentTask.start();
        }
    }

    public void startClearAlarm(Tag tag, NfcTagManager.NfcCallback callback, String nfcItem) {
        if (currentTask == null) {
            currentTask = new NfcOperation(iNfcReader.Mode.CLEAR_ALARM, tag, callback, nfcItem);
            currentTask.start();
        }
    }

    public interface NfcCallback {
        void onReadSuccess(NfcAreaManager.NfcMapping mapping, String id, Map<NotificationLevel, List<NameHolder>> notifications);

        void onRetry();

        void onDumpCompleted(Map<Integer, byte[]> content, Map<Integer, String> labels);

        void onFailed(NfcWriteError error, String id, Map<NotificationLevel, List<NameHolder>> notifications);

        void onTagLost();
    }

}
