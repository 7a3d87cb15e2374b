/*
 * Static hub that builds the PDM bus and the component graph, picks a transport stack, drives the
 * scheduler loop, and decodes raw breaker frames into text reports and published data. initialize
 * has to run before the stack starters wire anything and before parseAlarms publishes on pdmBus.
 * Each startXxxStack method calls initialize(false) and then connects its new stack to
 * AlarmRegistrar.cdcSource, either directly or through a TcpRelay. runMainLoop branches on the
 * running flag left by initialize. Each parse method stores a text result for its getter and
 * returns 0 on success, 2 for a missing or unparsable frame, or 3 for a CRC mismatch or parse
 * error.
 */
package app.bootstrap;

import app.alarm.AlarmLoader;
import app.alarm.ValuesLoader;
import app.cdc.service.PdmCdcService;
import app.pdm.bridge.alarm.AlarmBridge;
import app.routing.NodeBase;
import app.status.StatusNotifier;
import app.timing.tasks.DelayedTask;
import app.waveform.CaptureEventHandler;
import app.waveform.FileTransferSession;
import app.waveform.WaveformCaptureListener;
import alarm.cdc.AlarmCatalog;
import alarm.cdc.TripRecord;
import bus.frame.assembly.FrameProtocol;
import bus.frame.assembly.RawWriter;
import breaker.firmware.FirmwareInfo;
import bus.frame.sender.FrameSender;
import bus.frame.sender.FrameSink;
import bus.frame.sender.FrameTransmitter;
import bus.frame.net.TcpClient;
import bus.frame.net.TcpRelay;
import app.breaker.data.refs.BreakerDataRefs;
import util.checksum.Crc16Checksum;
import com.welvibex.pdm.cdc.common.DateTimeFormatTI081;
import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.pdmbus.PdmBus;
import com.welvibex.pdm.cdc.tCdcAlmList;
import com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig;
import com.welvibex.pdm.toli2pdm.common.FirmwareRevisionReader;
import com.welvibex.pdm.toli2pdm.protsettings.SessionStarter;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Properties;

public final class StackManager {
   // Logger
   private static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(StackManager.class);

   /**
    * Primary bus, created once by setupBus and never cleared afterwards; parseAlarms publishes on
    * it and initialize registers the firmware revision reader on it.
    */
   public static PdmBus pdmBus;

   /**
    * Exists only while the bus flag is true; setupBus creates it on entering bus mode and sets it
    * back to null when the flag is false.
    */
   public static PdmBus pdmBusSecondary;

   /**
    * Guards the one-time construction sequence in initialize; once true, later calls only
    * reconfigure components when the flag changes.
    */
   public static boolean initialized = false;

   private static String version;
   
   private static String configInfo;
   
   private static String licenseReport;
   
   private static String alarmReport;

   private static String protectionReport;
   
   /**
    * The three stack fields are null until the matching startXxxStack method assigns them; every
    * user null-checks them before use.
    */
   public static FrameSender serialStack;

   public static TcpClient mnbStack;

   public static FrameProtocol ethernetStack;

   /**
    * Last bus flag passed to initialize; runMainLoop uses it to pick between the bus-mode cycle
    * and the stack-launch path.
    */
   public static boolean running;

   /**
    * Both streams stay null until their setters run; in bus mode runMainLoop passes them to the
    * loaders as they are.
    */
   private static InputStream readerStream;

   private static InputStream writerStream;

   /**
    * Hands the writer to the Ethernet stack as its transport; does nothing before
    * startEthernetStack has created that stack.
    */
   public static final void sendEthernetMessage(RawWriter msg) {
      if (ethernetStack != null) {
         ethernetStack.setTransport(msg);
      }
   }

   public static final void sendSerialMessage(FrameTransmitter msg) {
      if (serialStack != null) {
         serialStack.setTransmitter(msg);
      }
   }
   
   /**
    * Stops scheduler task 0, then stops only the MNB and Ethernet stacks; the stack fields keep
    * their references afterwards.
    */
   public static final void resetStacks() {
      SignalServicesInitializer.taskScheduler.stopTasks(0);
      if (mnbStack != null) {
         mnbStack.stop();
      }

      if (ethernetStack != null) {
         ethernetStack.stop();
      }
   }
   
   /**
    * Decodes a protection-settings frame of at least 62 bytes: a rated current, a flag byte, up to
    * five protection blocks, a modification date at offset 52 and a CRC at 60..61. Every valid
    * enabled block is forwarded as a ProtectionConfig. Each enabled block adds a line to
    * protectionReport.
    */
   public static int parseProtectionSettings(byte[] frame) {
      // Initialize protection report
      protectionReport = "";
      int status = 0;

      // 52 bytes of settings plus 10 more cover the date and the CRC at bytes 60 and 61, which are
      // read unconditionally at the end.
      if (frame == null || frame.length < 52 + 10) {
         return 2;
      }
      
      // Bytes 0..3 are read big-endian as two 16-bit words and published before being reused for
      // the rating below.
      short[] buf = new short[2];
      buf[0] = (short)((frame[0] & 0xFF) << 8);
      buf[0] += (frame[1] & 0xFF);
      buf[1] = (short)((frame[2] & 0xFF) << 8);
      buf[1] += (frame[3] & 0xFF);
      ThirdPartyRegistrar.publisherBridge.onShortData(-1, 8154, buf);
      
      // floatToIntBits(0.0f) is 0, so this rebuilds the 32-bit IEEE pattern from the two words.
      // For example, bytes 0x43 0x48 0x00 0x00 give 0x43480000, which is 200.0f.
      int circuitBreakerRating = Float.floatToIntBits(0.0f);
      circuitBreakerRating += ((buf[0] & 0xFFFF) << 16);
      circuitBreakerRating += (buf[1] & 0xFFFF);
      float cbRating = Float.intBitsToFloat(circuitBreakerRating);

      // Flag byte: 0x01 long, 0x02 short, 0x04 instantaneous, 0x08 ground fault, 0x10 earth fault.
      // For example, 0x05 prints "Flags : __I_L" and enables only the long and instantaneous
      // blocks.
      int modeGF = frame[5];
      
      // Shared scratch pair that each enabled block overwrites. In the report lines, index 0 is
      // labelled as a time in seconds and index 1 as a current or pickup value.
      float[] protSettings = new float[2];
      // Parsed once and reused as both date arguments of every ProtectionConfig; the report omits
      // the date line when it is null.
      DateTimeFormatTI081 modDate = DateTimeFormatTI081.GetDateTimeFormatULP(frame, 52);
      
      protectionReport += modDate != null? "ModificationDate = " + modDate + "\n" : "";

      protectionReport += "In = " + cbRating + " A\n";
      protectionReport += "Flags : " + ((modeGF & 0x10) == 0 ? "_" : "V")
      		+ ((modeGF & 0x08) == 0 ? "_" : "G")
      		+ ((modeGF & 0x04) == 0 ? "_" : "I")
      		+ ((modeGF & 0x02) == 0 ? "_" : "S")
     		+ ((modeGF & 0x01) == 0 ? "_" : "L")
				+ "\n";

      // Kept for the short-delay line, whose Isd is printed as a multiple of this value. When the
      // long block is disabled it stays 0, so Isd then prints as 0 A.
      float longIr;
      if ((modeGF & 0x01) != 0) { // Long
      	NodeBase.bytesToFloats(frame, 8, protSettings, 0);
      	longIr =  protSettings[1];
      	
			ProtectionConfig longRequest = new ProtectionConfig(ProtectionConfig.Type.LongDelay, ProtectionConfig.SettingGroup.SETTING_GROUP_A, protSettings[1] > 0.0f, true, modDate, modDate, protSettings[1], 0, protSettings[0], 0, frame[17]);
			
			// A setting is rejected if either float is NaN or if both of its trailing bytes are
			// 0xFF, which is -1 as a signed Java byte. Rejected settings are not forwarded, but
			// their report line below is still written.
			if (Float.isNaN(protSettings[0]) || Float.isNaN(protSettings[1]) || (frame[16] == -1 && frame[17] == -1)) {
				protectionReport += "Invalid LongDelay" + "\n";
			}
			else{
				BasicProtocolInitializer.basicProtocolConfigHolder.onConfigChanged(-1, longRequest, ProtectionConfig.SettingGroup.CURRENT_SETTINGS);
			}
			
			// The curve byte maps 0 to "I2T OFF", 1 to "I2T ON" and any other value to "N/A"; the
			// mode is On only when the current value is strictly positive.
			protectionReport += "Ir = " + protSettings[1] + " A"
					+ " & Crv = " + (frame[17] == 0 ? "I2T OFF" : (frame[17] == 1 ? "I2T ON" : "N/A"))
					+ " & Tr = " + protSettings[0] + " s"
					+ " & Mode = " + (protSettings[1] > 0.0f ? "On" : "Off") + "\n";
			}
      else {
         longIr = 0.0f;
      }
      
      if ((modeGF & 0x02) != 0) { // Short
      	NodeBase.bytesToFloats(frame, 20, protSettings, 0);      	
      	ProtectionConfig shortRequest = new ProtectionConfig(ProtectionConfig.Type.ShortDelay, ProtectionConfig.SettingGroup.SETTING_GROUP_A, protSettings[1] > 0.0f, true, modDate, modDate, protSettings[1], 0, protSettings[0], 0, frame[19]);
      	
			if (Float.isNaN(protSettings[0]) || Float.isNaN(protSettings[1]) || (frame[18] == -1 && frame[19] == -1)) {
				protectionReport += "Invalid ShortDelay" + "\n";
			}
			else{
				BasicProtocolInitializer.basicProtocolConfigHolder.onConfigChanged(-1, shortRequest, ProtectionConfig.SettingGroup.CURRENT_SETTINGS);
			}
			
      	// Isd is the short-delay multiplier times longIr. For example, a multiplier of 4 with Ir =
      	// 100 A prints "Isd = 400.0 A".
      	protectionReport += "Isd = " + (protSettings[1]*longIr) + " A"
      			 + " & Crv = " + (frame[19] == 0 ? "I2T OFF" : (frame[19] == 1 ? "I2T ON" : "N/A"))
					+ " & Tsd = " + protSettings[0] + " s"
					+ " & Mode = " + (protSettings[1] > 0.0f ? "On" : "Off") + "\n";
      }
      
      if ((modeGF & 0x04) != 0) { // Instantaneous
      	NodeBase.bytesToFloats(frame, 28, protSettings, 0);
      	// Only one float is used here, as the threshold and as the On/Off test; both time
      	// arguments are 0, and byte 33 carries the behaviour.
      	ProtectionConfig instantaneousRequest = new ProtectionConfig(ProtectionConfig.Type.Instantaneous, ProtectionConfig.SettingGroup.SETTING_GROUP_A, protSettings[0] > 0.0f, true, modDate, modDate, protSettings[0], 0, 0, 0, frame[33]);
			
			if (Float.isNaN(protSettings[0]) || (frame[32] == -1 && frame[33] == -1)) {
				protectionReport += "Invalid Instantaneous" + "\n";
			}
			else{
				BasicProtocolInitializer.basicProtocolConfigHolder.onConfigChanged(-1, instantaneousRequest, ProtectionConfig.SettingGroup.CURRENT_SETTINGS);
			}
			
      	// Ii is scaled by the rated current In from bytes 0..3, not by Ir. For example, 10 times
      	// 200 A prints 2000.0 A.
      	protectionReport += "Ii = " + (protSettings[0]*cbRating) + " A"
     			 		+ " & Beh = " + (frame[33] == 0 ? "Fast" : (frame[33] == 1 ? "Std" : "N/A"))
     			 		+ " & Mode = " + (protSettings[0] > 0.0f ? "On" : "Off") + "\n";
      }

      if ((modeGF & 0x08) != 0) { // GroundFault
      	NodeBase.bytesToFloats(frame, 36, protSettings, 0);    	
      	ProtectionConfig groundFaultRequest = new ProtectionConfig(ProtectionConfig.Type.GroundFault, ProtectionConfig.SettingGroup.SETTING_GROUP_A, protSettings[1] > 0.0f, true, modDate, modDate, protSettings[1], 0, protSettings[0], 0, frame[35]);
			
			if (Float.isNaN(protSettings[0]) || Float.isNaN(protSettings[1]) || (frame[34] == -1 && frame[35] == -1)) {
				protectionReport += "Invalid Ground" + "\n";
			}
			else{
				BasicProtocolInitializer.basicProtocolConfigHolder.onConfigChanged(-1, groundFaultRequest, ProtectionConfig.SettingGroup.CURRENT_SETTINGS);
			}
			
      	protectionReport += "Ig = " + protSettings[1] + " A"
      			+ " & Crv = " + (frame[35] == 0 ? "I2T OFF" : (frame[35] == 1 ? "I2T ON" : "N/A"))
      			+ " & Tg = " + protSettings[0] + " s"
     			 + " & Mode = " + (protSettings[1] > 0.0f ? "On" : "Off") + "\n";
      }
      
      if ((modeGF & 0x10) != 0) { // EarthFault
      	NodeBase.bytesToFloats(frame, 44, protSettings, 0);      	
      	// Unlike the other blocks, this one uses the UNKNOWN setting group and no curve byte, so
      	// its validity test checks only for NaN.
      	ProtectionConfig earthFaultRequest = new ProtectionConfig(ProtectionConfig.Type.EarthFault, ProtectionConfig.SettingGroup.UNKNOWN, protSettings[1] > 0.0f, true, modDate, modDate, protSettings[1], 0, protSettings[0], 0, 0);
			
			if (Float.isNaN(protSettings[0]) || Float.isNaN(protSettings[1])) {
				protectionReport += "Invalid Earth" + "\n";
			}
			else{
				BasicProtocolInitializer.basicProtocolConfigHolder.onConfigChanged(-1, earthFaultRequest, ProtectionConfig.SettingGroup.CURRENT_SETTINGS);
			}
			
      	protectionReport += "Ief = " + protSettings[1] + " A "
     			+ " & Tef = " + protSettings[0] + " s"
     			+ " & Mode = " + (protSettings[1] > 0.0f ? "On" : "Off") + "\n";
      }

      // The CRC covers bytes 0..59 and is compared with the big-endian value in bytes 60..61. A
      // mismatch only changes the return status; configs already forwarded above stay applied.
      int checkSum = Crc16Checksum.checksum(frame, 0, 60);
      int modChecksum = ((frame[60] & 0xFF) << 8) + (frame[61] & 0xFF);

      protectionReport += "\nCRC transmitted: " + String.format("0x%04X", modChecksum);
      protectionReport += "\nCRC computed: " + String.format("0x%04X", checkSum);
      
      if (modChecksum != checkSum) {
         status = 3;
      }
      
      return status;
   }

   /**
    * Parses a trip record from offset 0 and stores its description for getConfigInfo. Returns 2
    * for a null record or NoSuchElementException, 3 for IllegalStateException, and 0 after passing
    * the record to the protocol proxy.
    */
   public static int parseFrame(byte[] frame) {
      TripRecord tr;
      try {
         tr = TripRecord.parseTripRecord(frame, 0);
         if (tr != null) {
            // Set only on a successful parse, so a failed call leaves the description of the
            // previous frame in place.
            configInfo = tr.getDescription();
         }

         if (tr == null) {
            return 2;
         }
      } catch (IllegalStateException e) {
         return 3;
      } catch (NoSuchElementException nse) {
         return 2;
      }
      
      ProtocolCommInitializer.protocolProxy.updateSet(-1, tr);
      return 0;
   }
   
   /**
    * Turns the license bitmask in bytes 2 and 3 into fifteen FirmwareInfo entries, indices 1 to
    * 15, each sent to the secondary reader with category 2 when its bit is set and 0 when it is
    * clear. A per-bit line goes into licenseReport.
    */
   public static int parseLicenseInfo(byte[] frame) {
      // Initialize license report
      licenseReport = "";
      int status = 0;
      
      // Needs at least 5 bytes, because bytes 1..3 are read. The CRC is checked further down only
      // when the frame is long enough for it.
      if (frame == null || frame.length < 5) {
         return 2;
      }
      
      // Initialize a firmware info
      FirmwareInfo.Builder fwInfoBuilder = FirmwareInfo.builder();
      fwInfoBuilder.setType(1);
      fwInfoBuilder.setState(1);
      fwInfoBuilder.setName("");
      fwInfoBuilder.setFwRev("");
      
      // Handle each byte of the frame
      int frameData = frame[2] & 0xFF;
      // Printed with byte 3 as the high byte. For example, frame[2] = 0x05 and frame[3] = 0x01
      // show "License : 0105".
      licenseReport += "License : " + String.format("%04X", (frameData + ((frame[3] & 0xFF) << 8)));
      
      // For WFC Trip Oriented
      fwInfoBuilder.setProductCode("LV850003");
      fwInfoBuilder.setIndex(1);
      if ((frameData & 0x01) == 0) {
      	fwInfoBuilder.setCategory(0);
         licenseReport += "\n\nLV850003 WFC Trip Oriented" + " not installed";
      }
      else {
      	fwInfoBuilder.setCategory(2);
         licenseReport += "\n\nLV850003 WFC Trip Oriented" + " installed";
      }

      CoreComponentsInitializer.secondaryReader.onInfo(0, fwInfoBuilder.build());
      
      // For Energy per Phase
      fwInfoBuilder.setProductCode("LV850002");
      fwInfoBuilder.setIndex(2);
      if ((frameData & 0x02) == 0) {
      	fwInfoBuilder.setCategory(0);
         licenseReport += "\n\nLV850002" + " Energy per Phase" + " not installed";
      }
      else {
      	fwInfoBuilder.setCategory(2);
         licenseReport += "\n\nLV850002" + " Energy per Phase" + " installed";
      }

      CoreComponentsInitializer.secondaryReader.onInfo(0, fwInfoBuilder.build());
      
      // For Harmonic Ranks Digital Module
      fwInfoBuilder.setProductCode("LV850006");
      fwInfoBuilder.setIndex(3);
      if ((frameData & 0x04) == 0) {
      	fwInfoBuilder.setCategory(0);
         licenseReport += "\n\nLV850004 Harmonic Ranks Digital Module" + " not installed";
      }
      else {
      	fwInfoBuilder.setCategory(2);
         licenseReport += "\n\nLV850004 Harmonic Ranks Digital Module" + " installed";
      }

      CoreComponentsInitializer.secondaryReader.onInfo(0, fwInfoBuilder.build());
      
      // For Assistance to Power Restoration
      fwInfoBuilder.setProductCode("LV850004");
      fwInfoBuilder.setIndex(4);
      if ((frameData & 0x08) == 0) {
      	fwInfoBuilder.setCategory(0);
         licenseReport += "\n\nLV850004 Assistance to Power Restoration" + " not installed";
      }
      else {
      	fwInfoBuilder.setCategory(2);
         licenseReport += "\n\nLV850004 Assistance to Power Restoration" + " installed";
      }

      CoreComponentsInitializer.secondaryReader.onInfo(0, fwInfoBuilder.build());
      
      // For Assistance to Recloser
      fwInfoBuilder.setProductCode("LV850005");
      fwInfoBuilder.setIndex(5);
      if ((frameData & 0x10) == 0) {
      	fwInfoBuilder.setCategory(0);
         licenseReport += "\n\nLV850005 Assistance to Recloser" + " not installed";
      }
      else {
      	fwInfoBuilder.setCategory(2);
         licenseReport += "\n\nLV850005 Assistance to Recloser" + " installed";
      }

      CoreComponentsInitializer.secondaryReader.onInfo(0, fwInfoBuilder.build());
      
      // For 27/59 Voltage based Protection
      fwInfoBuilder.setProductCode("LV850012");
      fwInfoBuilder.setIndex(6);
      if ((frameData & 0x20) == 0) {
      	fwInfoBuilder.setCategory(0);
         licenseReport += "\n\nLV850012 27/59 Voltage based Protection" + " not installed";
      }
      else {
      	fwInfoBuilder.setCategory(2);
         licenseReport += "\n\nLV850012 27/59 Voltage based Protection" + " installed";
      }

      CoreComponentsInitializer.secondaryReader.onInfo(0, fwInfoBuilder.build());
      
      // For 32P Reverse Power Protection
      fwInfoBuilder.setProductCode("LV850011");
      fwInfoBuilder.setIndex(7);
      if ((frameData & 0x40) == 0) {
      	fwInfoBuilder.setCategory(0);
         licenseReport += "\n\nLV850011 32P Reverse Power Protection" + " not installed";
      }
      else {
      	fwInfoBuilder.setCategory(2);
         licenseReport += "\n\nLV850011 32P Reverse Power Protection" + " installed";
      }

      CoreComponentsInitializer.secondaryReader.onInfo(0, fwInfoBuilder.build());
      
      // For Ground Fault Alarm
      fwInfoBuilder.setProductCode("LV850007");
      fwInfoBuilder.setIndex(8);
      if ((frameData & 0x80) == 0) {
      	fwInfoBuilder.setCategory(0);
         licenseReport += "\n\nLV850007 ANSI 51N/51G - Ground Fault Alarm" + " not installed";
      }
      else {
      	fwInfoBuilder.setCategory(2);
         licenseReport += "\n\nLV850007 ANSI 51N/51G - Ground Fault Alarm" + " installed";
      }

      CoreComponentsInitializer.secondaryReader.onInfo(0, fwInfoBuilder.build());
      
      // Handle each byte of the frame
      frameData = frame[3] & 0xFF;
      
      // For ERMS
      fwInfoBuilder.setProductCode("LV850009");
      fwInfoBuilder.setIndex(9);
      if ((frameData & 0x01) == 0) {
      	fwInfoBuilder.setCategory(0);
         licenseReport += "\n\nLV850009 ERMS - Energy Reducing Maintenance SW" + " not installed";
      }
      else {
      	fwInfoBuilder.setCategory(2);
         licenseReport += "\n\nLV850009 ERMS - Energy Reducing Maintenance SW" + " installed";
      }

      CoreComponentsInitializer.secondaryReader.onInfo(0, fwInfoBuilder.build());
      
      // For Legacy Data Set
      fwInfoBuilder.setProductCode("LV850045");
      fwInfoBuilder.setIndex(10);
      if ((frameData & 0x02) == 0) {
      	fwInfoBuilder.setCategory(0);
         licenseReport += "\n\nLV850045 Legacy Data Set" + " not installed";
      }
      else {
      	fwInfoBuilder.setCategory(2);
         licenseReport += "\n\nLV850045 Legacy Data Set" + " installed";
      }

      CoreComponentsInitializer.secondaryReader.onInfo(0, fwInfoBuilder.build());
      
      // For 81 Frequency Protection
      fwInfoBuilder.setProductCode("LV850013");
      fwInfoBuilder.setIndex(11);
      if ((frameData & 0x04) == 0) {
      	fwInfoBuilder.setCategory(0);
         licenseReport += "\n\nLV850013 81 Frequency Protection" + " not installed";
      }
      else {
      	fwInfoBuilder.setCategory(2);
         licenseReport += "\n\nLV850013 81 Frequency Protection" + " installed";
      }

      CoreComponentsInitializer.secondaryReader.onInfo(0, fwInfoBuilder.build());
      
      // For 67 Bidirectional Over-Current Protection
      fwInfoBuilder.setProductCode("LV850015");
      fwInfoBuilder.setIndex(12);
      if ((frameData & 0x08) == 0) {
      	fwInfoBuilder.setCategory(0);
         licenseReport += "\n\nLV850015 67 Bidirectional Over Current Protection" + " not installed";
      }
      else {
      	fwInfoBuilder.setCategory(2);
         licenseReport += "\n\nLV850015 67 Bidirectional Over Current Protection" + " installed";
      }

      CoreComponentsInitializer.secondaryReader.onInfo(0, fwInfoBuilder.build());
      
      // For IEC 61850 Data Model
      fwInfoBuilder.setProductCode("LV850046");
      fwInfoBuilder.setIndex(13);
      if ((frameData & 0x10) == 0) {
      	fwInfoBuilder.setCategory(0);
         licenseReport += "\n\nLV850046 IEC 61850 Data Model" + " not installed";
      }
      else {
      	fwInfoBuilder.setCategory(2);
         licenseReport += "\n\nLV850046 IEC 61850 Data Model" + " installed";
      }

      CoreComponentsInitializer.secondaryReader.onInfo(0, fwInfoBuilder.build());
      
      // For Zigbee
      fwInfoBuilder.setProductCode("LV850018");
      fwInfoBuilder.setIndex(14);
      if ((frameData & 0x20) == 0) {
      	fwInfoBuilder.setCategory(0);
         licenseReport += "\n\nLV850018 Zigbee" + " not installed";
      }
      else {
      	fwInfoBuilder.setCategory(2);
         licenseReport += "\n\nLV850018 Zigbee" + " installed";
      }

      CoreComponentsInitializer.secondaryReader.onInfo(0, fwInfoBuilder.build());
      
      // For 51 IDMTL
      fwInfoBuilder.setProductCode("LV850037");
      fwInfoBuilder.setIndex(15);
      if ((frameData & 0x40) == 0) {
      	fwInfoBuilder.setCategory(0);
         licenseReport += "\n\nLV850037 51 IDMTL protection" + " not installed";
      }
      else {
      	fwInfoBuilder.setCategory(2);
         licenseReport += "\n\nLV850037 51 IDMTL protection" + " installed";
      }

      CoreComponentsInitializer.secondaryReader.onInfo(0, fwInfoBuilder.build());


      // The two CRC bytes follow the 16-byte records
      if (frame.length >= ((2 + 16 * (frame[1] & 0xFF) + 2))) {
         int checkSum = Crc16Checksum.checksum(frame, 0, 2 + 16 * (frame[1] & 0xFF));
         int modChecksum = ((frame[2 + 16 * (frame[1] & 0xFF)] & 0xFF) << 8) + (frame[2 + 16 * (frame[1] & 0xFF) + 1] & 0xFF);
   
         licenseReport += "\n\nCRC transmitted: " + String.format("0x%04X", modChecksum);
         licenseReport += "\nCRC computed: " + String.format("0x%04X", checkSum);
         
         if (modChecksum != checkSum) {
            status = 3;
         }
      }
      
      return status;
   }
   
   /**
    * Reads five big-endian (id, status) short pairs, 20 bytes in all, followed by a 2-byte CRC. It
    * reports every pair and publishes the active ones as a single alarm list on pdmBus when the
    * CRC matches.
    */
   public static int parseAlarms(byte[] frame) {
      // Initialize alarm report
      alarmReport = "";
      int status = 0;
      
      // 10 shorts plus the CRC short give the 22 bytes the buffer reads in sequence below.
      if (frame == null || frame.length < 10 * 2 + 2) {
         return 2;
      }

      // ByteBuffer defaults to big-endian, so each getShort takes the high byte first and advances
      // the position by 2.
      ByteBuffer buffer = ByteBuffer.wrap(frame);
      List<tCdcAlm> alarmList = new ArrayList<tCdcAlm>();

      for(int i = 0; i < 5; i++){
      	short id = buffer.getShort();
      	short status0 = buffer.getShort();  
      	alarmReport += "Alarm ID " + i + ": " +  id + "\n";
      	alarmReport += "Status " + i + ": " +  status0 + "\n\n";
         // A pair counts as an active alarm only when its id is not 0xFFFF and its status is
         // non-zero. For example, (0xFFFF, 1) and (12, 0) are both left out.
         if (id != (short)-1 && status0 != 0) {
            
         	String alarmDescription = AlarmCatalog.nameForBitRank(id);
            
         	alarmList.add(new tCdcAlm(alarmDescription, null, 4, 2, 4));
         }
      }
      
      // By now the buffer position is 20, so this reads bytes 20..21; both values are masked to 16
      // bits so they compare as unsigned.
      int modChecksum = buffer.getShort() & 0xFFFF;
      int checkSum = Crc16Checksum.checksum(frame, 0, 20) & 0xFFFF;

      alarmReport += "CRC transmitted: " + String.format("0x%04X", modChecksum);
      alarmReport += "\nCRC computed: " + String.format("0x%04X", checkSum);
      
      if (modChecksum != checkSum) {
         status = 3;
      }
      else {
      	// Nothing is published on a CRC mismatch or when no pair is active. Publishing needs
      	// pdmBus, which only initialize creates.
      	if(!alarmList.isEmpty()){
      		tCdcAlmList tCdcAlmLists = 
      				new tCdcAlmList(
      						BreakerDataRefs.calhAlmList, 
      						alarmList.toArray(new tCdcAlm[0]));
      		
            pdmBus.publishCdc(tCdcAlmLists);      		
      	}
      }
      
      return status;
   }

   /**
    * The report getters return the text from the most recent matching parse call, and null before
    * the first one.
    */
   public static String getConfigInfo() {
	      return configInfo;
   }
   
   public static String getLicenseReport() {
		   return licenseReport;
   }
   
   public static String getAlarmReport() {
	   return alarmReport;
  }
   
   public static String getProtectionReport() {
		   return protectionReport;
	}
   
   public static final PdmCdcService getPdmCdcService() {
      return AppsComponentsInitializer.appsSubscriber;
   }

   public static final StatusNotifier getDataModel() {
      return StatusNotifier.getInstance();
   }

   public static final FileTransferSession getStatusModel() {
      return ConnectionInitializer.connectionNotifier;
   }

   public static final FrameSink getSerialStack() {
      return serialStack;
   }

   public static SessionStarter getUserManagement() {
      return TsuRegistrar.getSessionManager();
   }

   public static final String getVersion() {
      return version;
   }

   public static final WaveformCaptureListener getConfig() {
      return ConnectionInitializer.connectionSubscriber;
   }

   /**
    * The first call builds both buses and runs the whole initializer chain once. A later call with
    * a different flag rebuilds the bus setup, toggles the bridges, sessions and readers, and
    * resets module state. A later call with the same flag only stores it in running.
    */
   public static final void initialize(boolean busFlag) {
      if (!initialized) {
         // Clears the stack fields before anything is built; this is why the startXxxStack methods
         // assign their stack only after calling initialize.
         serialStack = null;
         mnbStack = null;
         ethernetStack = null;
         setupBus(busFlag);
         if (busFlag) {
            AlarmBridge.attach();
         }

         ConnectionInitializer.startConnections(busFlag);
         SignalServicesInitializer.initializeSignals(busFlag);
         BasicProtocolInitializer.startServices(busFlag);
         AlarmRegistrar.register(busFlag);
         PublisherRegistrar.register();
         ThirdPartyRegistrar.register();
         TBreakerInitializer.initialize();
         ReaderInitializer.startReaders(busFlag);
         TmuRegistrar.registerAll();
         PdmReaderRegistrar.register(busFlag);
         ProtocolCommInitializer.initialize();
         DataServicesInitializer.initialize();
         CoreComponentsInitializer.initialize();
         TsuRegistrar.register(busFlag);
         GatewayInitializer.initialize();
         AppsComponentsInitializer.initialize();
         initialized = true;
         // Runs after the chain, against the pdmBus that setupBus created at the start of this
         // branch.
         pdmBus.AddPdmReader(FirmwareRevisionReader.getInstance());
      }
      else if (running != busFlag) {
         setupBus(busFlag);
         ConnectionInitializer.initializeConnections(busFlag);
         BasicProtocolInitializer.prepare(busFlag);
         AlarmRegistrar.setBridgeEnabled(busFlag); 
         SignalServicesInitializer.setSessionActive(busFlag);      
         AlarmBridge.setEnabled(busFlag);
         TsuRegistrar.setEnabled(busFlag);
         PdmReaderRegistrar.setReaderEnabled(busFlag);
         ReaderInitializer.updateReaders(busFlag);
         resetModules();
      }
      running = busFlag;
   }

   /**
    * Creates the primary bus on first use and keeps the secondary bus only in bus mode. User
    * management is detached in bus mode and set to the roles holder otherwise.
    */
   private static void setupBus(boolean busFlag) {
      if (pdmBus == null) {
         pdmBus = new PdmBus();
      }

      if (pdmBusSecondary == null) {
         pdmBusSecondary = busFlag ? new PdmBus() : null;
      } else if (!busFlag) {
         pdmBusSecondary = null;
      }
      
      if (busFlag) {
         pdmBus.SetPdmUserMngt(null);
      } else {
         pdmBus.SetPdmUserMngt(SignalServicesInitializer.rolesHolder);
      }
   }

   /**
    * Resets state in the components built by the initializer chain and stops the basic protocol
    * services; initialize calls it after switching modes.
    */
   public static void resetModules() {
      PublisherRegistrar.publisherBridge.reset();
      ThirdPartyRegistrar.publisherBridge.reset();
      TBreakerInitializer.tbreakerProxy.reset();
      ReaderInitializer.primaryProxy.reset();
      ReaderInitializer.secondaryTransport.reset();
      TmuRegistrar.tmuFilter.reset();
      TmuRegistrar.tmuHandler.resetState();
      PdmReaderRegistrar.publisherSink.resetState();
      DataServicesInitializer.dataProxy.reset();
      ProtocolCommInitializer.protocolSubscriber.reset();
      ProtocolCommInitializer.protocolProxy.reset();
      CoreComponentsInitializer.secondaryReader.reset();
      BasicProtocolInitializer.nfcLauncher.reset();
      BasicProtocolInitializer.stopServices();
      TsuRegistrar.resetAll();
      FirmwareRevisionReader.getInstance().reset();
   }
   
   /**
    * Performs one pass per call. In bus mode it prepares and ticks task 0, sleeps 500 ms, then
    * publishes alarms and values from the two streams. Otherwise it starts whichever stacks exist,
    * with the Ethernet stack or a TimedWaiter as the signal task's tick listener, and ticks task 0
    * after launching them.
    */
   public static final void runMainLoop() {
      log.info("Running MainToliOnPdm");
      if (running) {
         SignalServicesInitializer.taskScheduler.prepareTasks(0);
         SignalServicesInitializer.taskScheduler.tickTasks(0);

         try {
            Thread.sleep(500L);
         } catch (InterruptedException ex) {
        	 // An interrupt is logged and the pass continues to the publishing step.
        	 log.error("InterruptedException exception happened",ex);
         }

         AlarmLoader.publishAlarms(writerStream);
         ValuesLoader.publishValues(readerStream);
      } else {
         if (ethernetStack != null) {
            ethernetStack.start();
            SignalServicesInitializer.signalTask.setListener(ethernetStack);
         } else {
            SignalServicesInitializer.signalTask.setListener(new TimedWaiter());
         }
         SignalServicesInitializer.taskScheduler.prepareTasks(0);

         if (serialStack != null) {
            serialStack.launch();
         }

         if (mnbStack != null) {
            mnbStack.launch();
         }
         SignalServicesInitializer.taskScheduler.tickTasks(0);
      }
   }

   /**
    * Shortcut into bus mode; the stack starters instead pass false.
    */
   public static void start() {
      initialize(true);
   }

   public static void setWriterStream(InputStream writer) {
      writerStream = writer;
   }

   public static void setReaderStream(InputStream reader) {
      readerStream = reader;
   }

   /**
    * With busFlag, a TcpRelay sits between the stack and cdcSource and is linked both ways;
    * without it, the stack and cdcSource are linked directly. The stack is created after
    * initialize(false) so the first-call reset cannot null it.
    */
   public static final void startEthernetStack(boolean busFlag) {
      initialize(false);
      ethernetStack = new FrameProtocol(35);
      if (busFlag) {
         TcpRelay relay = new TcpRelay();
         ethernetStack.setListener(relay);
         relay.setSink(ethernetStack);
         AlarmRegistrar.cdcSource.setTransport(relay);
         relay.setListener(AlarmRegistrar.cdcSource);
      }
      else {
         ethernetStack.setListener(AlarmRegistrar.cdcSource);
         AlarmRegistrar.cdcSource.setTransport(ethernetStack);
      }
   }

   public static final void startMnbStack() {
      initialize(false);
      // The version string from the static block is passed to the client as its version.
      mnbStack = new TcpClient("MNB Software stack", version, 35, false);
      mnbStack.setListener(AlarmRegistrar.cdcSource);
      AlarmRegistrar.cdcSource.setTransport(mnbStack);
   }

   /**
    * Same wiring as startEthernetStack, but with a FrameSender as the stack.
    */
   public static final void startSerialStack(boolean busFlag) {
      initialize(false);
      serialStack = new FrameSender(35, 21, false);
      if (busFlag) {
         TcpRelay relay = new TcpRelay();
         serialStack.setListener(relay);
         relay.setSink(serialStack);
         AlarmRegistrar.cdcSource.setTransport(relay);
         relay.setListener(AlarmRegistrar.cdcSource);
      }
      else {
         serialStack.setListener(AlarmRegistrar.cdcSource);
         AlarmRegistrar.cdcSource.setTransport(serialStack);
      }
   }

   public static final void registerHandler(CaptureEventHandler handler) {
      ConnectionInitializer.connectionSubscriber.setEventHandler(handler);
   }

   static {
      // Fallback when the properties resource or its version key is missing.
      version = "unknow";

      Properties v = new Properties();
      InputStream stream = null;
      String major = null;
      String md = null;
      try {
         // The resource is optional; a null stream leaves major and md null, so the fallback
         // version stays.
         stream = StackManager.class.getResourceAsStream("/ulp2pdm.properties");
         if (stream != null) {
            v.load(stream);
            major = v.getProperty("ulp2pdm.version");
            md = v.getProperty("ulp2pdm.buildtime");
         }
      } catch (IOException ex) {
         log.error("IOException exception happened", ex);
      } finally {
         // Closed in finally so the stream is released even when load throws; a close failure is
         // only logged.
         try {
            if (stream != null) {
               stream.close();
            }
            } catch (IOException ex) {
         	   log.error("IOException exception happened", ex);
            }
      }
      // A build time is appended only when a version is present. For example, version A with build
      // time B gives "A : B - UTC".
      if (major != null) {
         version = major;
         if (md != null) {
            version += " : " + md + " - UTC";
         }
      }

      serialStack = null;
      mnbStack = null;
      ethernetStack = null;
      running = false;
      readerStream = null;
      writerStream = null;
   }

   // Tick listener used when no Ethernet stack is present; it never waits.
   private static final class TimedWaiter
   implements DelayedTask.TickListener {
/**
 * Monitor that onTick would wait on for up to delay milliseconds; isReady returning true keeps
 * that wait from being reached.
 */
private final Object lock = new Object();

public boolean isReady() {
return true;
}

   @Override
   public void onTick(int delay) {
      try {
         synchronized (lock) {
        	 if(isReady()) {
        		 return;
        	 }
             lock.wait(delay);
         }
       } catch (InterruptedException ie) {
         ;
       }
   }
 }
} // End Public class
