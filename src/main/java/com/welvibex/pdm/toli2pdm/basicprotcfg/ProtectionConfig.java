/*
 * Holds one protection setting (type, setting group, enable and inhibit flags, start and end
 * times, current levels and delays) and converts it to and from byte records. Two record layouts
 * exist: a 30-byte alarm layout, used by toBytes for GroundFaultAlarm and EarthFaultAlarm and read
 * by parseAlarm, and a settings layout, used for the other types and read by parseSettings. In the
 * settings layout the type decides the tail after the delay float. The offsets written by toBytes
 * match those read by the parsers, so a record can be parsed, changed and written back. Floats are
 * stored big-endian by writeFloat and readFloat.
 */
package com.welvibex.pdm.toli2pdm.basicprotcfg;

import app.routing.NodeBase;
import com.welvibex.pdm.cdc.common.DateTimeFormatTI081;

public final class ProtectionConfig
{
  private ProtectionConfig.Type type;
  private ProtectionConfig.SettingGroup settingGroup;
  private boolean enabled;
  private boolean inhibited;
  private DateTimeFormatTI081 startTime;
  private DateTimeFormatTI081 endTime;
  private float pickupCurrent;
  private float delay;
  private float secondaryLevel;
  private float longDelayLevel;
  private int extra;

  public ProtectionConfig(ProtectionConfig.Type protType, ProtectionConfig.SettingGroup settingGroup,
      boolean enabled, boolean inhibited, DateTimeFormatTI081 startTime, DateTimeFormatTI081 endTime, float pickupCurrent,
      float delay, float secondaryLevel, float longDelayLevel, int extra)
  {
    this.type = protType;
    this.settingGroup = settingGroup;
    this.enabled = enabled;
    this.inhibited = inhibited;
    this.startTime = startTime;
    this.endTime = endTime;
    this.pickupCurrent = pickupCurrent;
    this.delay = delay;
    this.secondaryLevel = secondaryLevel;
    this.longDelayLevel = longDelayLevel;
    this.extra = extra;
  }

  /**
   * Stores the IEEE-754 bits of value, most significant byte first, at index..index+3, and returns
   * the index just past them so that writes can be chained; 1.0f (bits 0x3F800000) becomes 3F 80
   * 00 00.
   */
  private static int writeFloat(byte[] bytes, int index, float value)
  {
    int in = Float.floatToIntBits(value);

    bytes[index++] = (byte)((in >> 24) & 0xFF);
    bytes[index++] = (byte)((in >> 16) & 0xFF);
    bytes[index++] = (byte)((in >> 8) & 0xFF);
    bytes[index++] = (byte)(in & 0xFF);

    return index;
  }

  /**
   * Inverse of writeFloat: rebuilds the bits from four big-endian bytes. Masking each byte with
   * 0xFF stops negative bytes from sign-extending over the higher bits. The caller must ensure
   * that offset+3 is inside the array.
   */
  private static float readFloat(byte[] data, int offset)
  {
    int in = ((((data[offset  ] & 0xFF) << 24) | (((data[offset+1] & 0xFF) << 16) |
				                   (((data[offset+2] & 0xFF) << 8)))) | (data[offset+3] & 0xFF));
    return Float.intBitsToFloat(in);
  }

  /**
   * Fills the given buffer in place and returns it; the buffer must be at least 30 bytes long, as
   * toBytes allocates. Bytes 0 and 1 hold the flags, bytes 2 to 21 hold a fixed pattern that is
   * not taken from any field, and pickupCurrent followed by secondaryLevel start at byte 22.
   */
  private byte[] encodeAlarm (byte[] bytes)
  {
	  if ( this.enabled == true )
      bytes[0] = 0x01;
    else
      bytes[0] = 0x00;
	  
    if ( this.inhibited == true )
      bytes[1] = 0x01;
    else
      bytes[1] = 0x00;
	  
    bytes[2] = (byte)0xFF;
    bytes[3] = (byte)0xFF;
    bytes[4] = (byte)0xFF;
    bytes[5] = (byte)0xFF;
	  
    bytes[6] = (byte)0xFF;
    bytes[7] = (byte)0xFF;
    bytes[8] = (byte)0xFF;
    bytes[9] = (byte)0xFF;
    bytes[10] = (byte)0x00;
    bytes[11] = (byte)0x00;
	  
    bytes[12] = (byte)0xFF;
    bytes[13] = (byte)0xFF;
    bytes[14] = (byte)0xFF;
    bytes[15] = (byte)0xFF;
    bytes[16] = (byte)0xFF;
    bytes[17] = (byte)0xFF;
    bytes[18] = (byte)0xFF;
    bytes[19] = (byte)0xFF;
    bytes[20] = (byte)0x00;
    bytes[21] = (byte)0x00;

	  //Current pickup
	  float pickVal[] = new float[2];
      pickVal[0] = pickupCurrent;
      pickVal[1] = secondaryLevel;

      NodeBase.floatsToBytes(pickVal, 0, bytes, 22);
    
    return bytes;
  }

  /**
   * Returns null unless there are at least 30 bytes from start. The alarm layout carries no group,
   * times, delays or extra, so these are set to UNKNOWN, null or 0. Only bit 0 of each flag byte
   * counts.
   */
  public static ProtectionConfig parseAlarm( ProtectionConfig.Type type, byte[] bytes, int start)
  {
    ProtectionConfig result = null;
    boolean enabled;
	  boolean inhibited; 
    float pickup;  
	  float secondary;

    if ((bytes != null) && (bytes.length >= (start + 30)))
    {
      int index = start;
      ProtectionConfig.SettingGroup settingGroup = ProtectionConfig.SettingGroup.UNKNOWN;
	    enabled = (bytes[index++] & 0x01) == 0x01;
	    inhibited = (bytes[index++] & 0x01) == 0x01;
	
	    //8 bytes unknown to be skipped + 2 bytes +8 bytes +2 bytes
	    index += 8;
	    index += 2;
	    index += 8;
	    index += 2;
	
	    //Current pickup
	    pickup = readFloat(bytes, index);
	    index += 4;
	
	    //Secondary level
      secondary = readFloat(bytes, index);
	    
      result = new ProtectionConfig(type, settingGroup, enabled, inhibited, null, null, pickup, 0, secondary, 0, 0 );
    }
    return result;
  }

  
  /**
   * Returns null unless there are at least 34 bytes from start. The byte at start is the filler
   * that toBytes writes and is skipped. Then come the group code, the two flags, two 10-byte
   * times, and the delay at start+24, which leaves index at start+28.
   */
  public static ProtectionConfig parseSettings(ProtectionConfig.Type type, byte[] bytes, int start)
  {
    ProtectionConfig result = null;

    if ((bytes != null ) && (bytes.length >= (start + 34)))
    {
      int index = start+1;
      ProtectionConfig.SettingGroup settingGroup = ProtectionConfig.SettingGroup.fromCode(bytes[index++]);
      boolean enabled = (bytes[index++] & 0x01) == 0x01;
      boolean inhibited = (bytes[index++] & 0x01) == 0x01;
      DateTimeFormatTI081 startTime = DateTimeFormatTI081.GetDateTimeFormatTI081(bytes, index);
      index += 10;
      DateTimeFormatTI081 endTime = DateTimeFormatTI081.GetDateTimeFormatTI081(bytes, index);
      index += 10;
      
      float delay = readFloat(bytes, index);
      index += 4;
      float pickupCurrent;
      float longDelayLevel = 0;
      float secondaryLevel = 0;
      int extra = 0;

      // Instantaneous: pickup is at start+28, and ++index reads start+33, the second byte of the
      // pair that toBytes writes as 0 then extra. This tail ends exactly at the 34-byte minimum.
      if (type == ProtectionConfig.Type.Instantaneous)
      {
        pickupCurrent = readFloat(bytes, index);
        index += 4;
        extra = bytes[++index] & 0xFF;
      }
      else
      {
        // Other types: longDelayLevel is at start+28. For EarthFault the -2 and +2 cancel, so
        // pickup follows at start+32. Otherwise extra is read from start+33, and pickup and
        // secondary follow at start+34 and start+38.
        longDelayLevel = readFloat(bytes, index);
        index += 4;
        
        // Earth fault settings carry no extra byte pair
        if (type == ProtectionConfig.Type.EarthFault)
          index -= 2;
        else
          extra = bytes[index + 1] & 0xFF;
        index += 2;
        
        // The initial length check only covers the Instantaneous tail, so the eight bytes of
        // pickup and secondary are checked here. A non-EarthFault record therefore needs start+42
        // bytes.
        if ((index + (2 * 4)) > bytes.length)
          return null; // Message too short
        
        pickupCurrent = readFloat(bytes, index);
        index += 4;
        secondaryLevel = readFloat(bytes, index);
      }

      result = new ProtectionConfig(type, settingGroup, enabled, inhibited, startTime, endTime , pickupCurrent, delay, secondaryLevel, longDelayLevel, extra);
    }

    return result;
  }

  public final SettingGroup getSettingGroup()
  {
    return this.settingGroup;
  }


  public final int getExtra()
  {
    return this.extra;
  }


  /**
   * Alarm types get the 30-byte alarm layout. Every other type is written at the offsets that
   * parseSettings reads. The buffer sizes 40, 48 and 52 are larger than the 34, 40 and 42 bytes
   * actually written, and the rest stays zero. startTime and endTime are dereferenced here, so for
   * non-alarm types they must be non-null or a NullPointerException is thrown.
   */
  public byte[] toBytes()
  {
    byte[] result;

    if ((type == ProtectionConfig.Type.GroundFaultAlarm) ||
    		(type == ProtectionConfig.Type.EarthFaultAlarm))
    {
      result = new byte[30];
      encodeAlarm(result);
    }
    else
    {
      int length = 0;
      if (type == ProtectionConfig.Type.Instantaneous )
        length = 40;
      else if (type == ProtectionConfig.Type.EarthFault )
        length = 48;
      else
        length = 52;

      result = new byte[length];

      int index = 0;

      //Filler set to 0x00 for all currents
      result[index++] = 0;

      //Current setting group - only in settings
      result[index++] = this.settingGroup.getCode();

      if ( this.enabled == true )
        result[index++] = 0x01;
      else
        result[index++] = 0x00;

      if ( this.inhibited == true )
        result[index++] = 0x01;
      else
        result[index++] = 0x00;

      // Each time takes exactly 10 bytes, matching the 10-byte steps in parseSettings.
      System.arraycopy(startTime.getIntoBytesFormatTI081(), 0, result, index, 10);
      index += 10;

      System.arraycopy(endTime.getIntoBytesFormatTI081(), 0, result, index, 10);
      index += 10;

      index = writeFloat(result, index, this.delay);

      if (this.type == ProtectionConfig.Type.Instantaneous)
      {
        index = writeFloat(result, index, this.pickupCurrent);
        result[index++] = (byte)0;
        result[index++] = (byte)(this.extra & 0xFF);
      }
      else
      {
        index = writeFloat(result, index, this.longDelayLevel);    
        // EarthFault has no 0/extra byte pair, so pickupCurrent lands at offset 32 instead of 34.
        if (this.type != ProtectionConfig.Type.EarthFault)
        {
          result[index++] = (byte)0;
          result[index++] = (byte)(this.extra & 0xFF);
        }
        
        index = writeFloat(result, index, this.pickupCurrent);
        writeFloat(result, index, this.secondaryLevel);
      }
    }
    return result;
  }


  public final DateTimeFormatTI081 getStartTime()
  {
    return this.startTime;
  }


  public final float getPickupCurrent()
  {
    return this.pickupCurrent;
  }


  public float getDelay()
  {
    return this.delay;
  }


  public final float getSecondaryLevel()
  {
    return this.secondaryLevel;
  }


  public final float getLongDelayLevel()
  {
    return this.longDelayLevel;
  }


  public final ProtectionConfig.Type getType()
  {
    return this.type;
  }


  public final DateTimeFormatTI081 getEndTime()
  {
	return this.endTime;
  }


  public final boolean isEnabled()
  {
    return this.enabled;
  }
  
  public final boolean isInhibited()
  {
    return this.inhibited;
  }


  @Override
  public final String toString()
  {
  	
  	  // Leaves out the times, the delays and the inhibited flag.
  	  return "ProtCfg " + this.type + " (" + this.settingGroup + ")=" + this.pickupCurrent +
      ";" + this.secondaryLevel + ";" + this.extra + ";" + this.enabled;
  	
  }



  /**
   * Setting-group codes as stored in the group byte of a settings record. CURRENT_SETTINGS has a
   * null name.
   */
  public enum SettingGroup
  {
    CURRENT_SETTINGS(0,null),
    SETTING_GROUP_A(1,"SetA"),
    SETTING_GROUP_B(2,"SetB"),
    SETTING_GROUP_ERMS(3,"ERMS"),
    SETTING_GROUP_FALLBACK(128,"Fallback"),
    UNKNOWN(255,"NoGroup");

    private final byte groupCode;
    private final String groupName;

    SettingGroup(Integer value, String name)
    {
      // byteValue narrows 128 to -128 and 255 to -1, so a raw byte 0x80 matches
      // SETTING_GROUP_FALLBACK and 0xFF matches UNKNOWN in fromCode.
      this.groupCode = value.byteValue();
      this.groupName = name;
    }

    /**
     * Returns the first group whose code equals the byte, and UNKNOWN for any byte that matches no
     * group.
     */
    public static ProtectionConfig.SettingGroup fromCode(byte code)
    {
      ProtectionConfig.SettingGroup result = ProtectionConfig.SettingGroup.UNKNOWN;

      for (ProtectionConfig.SettingGroup s : values())
      {
        if (s.getCode() == code)
        {
          result = s;
          break;
        }
      }

      return result;
    }

    public String getName()
    {
      return this.groupName;
    }

    public byte getCode()
    {
      return this.groupCode;
    }
  }



  /**
   * Numeric ids of the protection types. No constant has id 5.
   */
  public enum Type
  {
    LongDelay(0),
    ShortDelay(1),
    Instantaneous(2),
    GroundFault(3),
    EarthFault(4),
	GroundFaultAlarm (6),
    EarthFaultAlarm(7);

    private int mid;

    Type(int id)
    {
      this.mid = id;
    }

    /**
     * Linear search that returns null when no type has the id, for example 5.
     */
    public static ProtectionConfig.Type fromId(int id)
    {
      ProtectionConfig.Type result = null;

      ProtectionConfig.Type[] types;
      int count = (types = values()).length;

      for (int i = 0; i < count; ++i)
      {
        ProtectionConfig.Type t = types[i];
        if (t.getId() == id)
        {
          result = t;
          break;
        }
      }

      return result;
    }

    public int getId()
    {
      return this.mid;
    }
  }
}
