/*
 * Fixed UUIDs for the data service and characteristic, the firmware service and characteristic
 * read during setup, and the standard 0x2902 client configuration descriptor written to enable
 * notifications or indications.
 */
package com.gartaria.android.communication.protocol.ble;

import java.util.UUID;

public class BleUuids {

  public BleUuids() {

  }

  public final static UUID clientConfigDescriptorUuid = UUID
      .fromString("00002902-0000-1000-8000-00805f9b34fb");
  public final static UUID serviceUuid = UUID
      .fromString("6c7b16c2-2a5b-8c9f-cf42-d31425470e7b");
  public final static UUID firmwareServiceUuid = UUID
      .fromString("9e5d1e47-5c13-43a0-8635-82ad38a1386f");
  public final static UUID dataCharUuid = UUID
      .fromString("cc5c5491-b3be-9287-cb42-f7a6a29a50d5");
  public final static UUID firmwareCharUuid = UUID
      .fromString("347f7608-2e2d-47eb-913b-75d4edc4de3b");

}
