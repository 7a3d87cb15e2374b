/*
 * Reads a comma-separated, CR LF-delimited description of a waveform capture from a byte array
 * into a WaveformCapture. parseCapture walks the bytes with readLine, keeping a running offset
 * that grows by each line's length plus two, and passes each line to a per-section parser in a
 * fixed order: header names, channel counts, one line per analog channel and then per digital
 * channel, frequency, sampling-rate count and rates, two date-time lines, file type and time
 * factor. The counts line must be handled before the others because it creates the
 * WaveformCaptureDataInformations that later sections fill and whose counts size the channel
 * arrays. Each line parser splits on commas, trims spaces and reports failure as false.
 * parseCapture stops at the first failure, and values stored by earlier sections stay in the
 * capture.
 */
package app.waveform.loader;

import com.welvibex.toli.tfs.ble.common.WaveformCapture;
import com.welvibex.toli.tfs.ble.common.WaveformCaptureAnalogicData;
import com.welvibex.toli.tfs.ble.common.WaveformCaptureDataInformations;
import com.welvibex.toli.tfs.ble.common.WaveformCaptureDigitalData;
import com.welvibex.toli.tfs.ble.common.WaveformCaptureSamplingRate;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Has only static methods and no fields, so no state is shared between calls; call order matters
 * only as parseCapture arranges it.
 */
public final class WaveformCaptureParser {
   // Parses a "date,time" line into a Date.
   public static Date parseDateTime(byte[] line, int length) {
      // SimpleDateFormat reads each letter run as a field, so the date and time parts are joined
      // with one space to match this pattern before parsing. Its S is milliseconds, so the file's
      // microsecond fraction is cut to its first three digits (.020000 is 20 ms).
      DateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS");
      // Stays null on every failure path: a null line, a length past the array, a missing or empty
      // part, or a parse error.
      Date date = null;
      // length counts bytes from the start of line and must fit inside the array, because the
      // copies below read up to index length - 1.
      if(line != null && length <= line.length) {
         String datePart = null;
         String timePart = null;
         int index = 0;
         int fieldLength = 0;
         boolean separatorFound = false;
         // Walks the bytes once and counts the current field's length. A field closes at a comma
         // or at the last byte, and its bytes are copied from just before index.
         while(index < length) {
            String field = "";
            boolean endOfField = true;
            ++fieldLength;
            // The comma was counted by the increment above, so it is taken back off and only the
            // field's own bytes are copied.
            if(line[index] == ',') {
               --fieldLength;
               separatorFound = true;
            }

            // At the last byte the field closes even without a comma. index moves to length so the
            // copy starts length - fieldLength bytes back, and the ++index at the bottom then ends
            // the loop.
            if(index == length - 1) {
               ++index;
            } else {
               endOfField = separatorFound;
            }

            if(endOfField) {
               if(fieldLength > 0) {
                  byte[] fieldBytes = new byte[fieldLength];
                  // For "d,t" with length 3, the comma at index 1 has fieldLength 1 and copies
                  // byte 0. At the last byte index becomes 3 with fieldLength 1, which copies byte
                  // 2.
                  System.arraycopy(line, index - fieldLength, fieldBytes, 0, fieldLength);

                  try {
                     field = trim(new String(fieldBytes, "UTF-8"));
                  } catch (UnsupportedEncodingException e) {
                  }
               }

               // Only the first two fields are kept and any later ones are dropped. A zero-length
               // field keeps the "" set at the top of the loop.
               if(datePart == null) {
                  datePart = field;
               } else if(timePart == null) {
                  timePart = field;
               }

               fieldLength = 0;
               separatorFound = false;
            }

            ++index;
         }

         // Both parts must be present and non-empty. A line with no comma gives only a date part
         // and returns null.
         if(datePart != null && !"".equals(datePart) && timePart != null && !"".equals(timePart)) {
            try {
               // The regex matches only when the time ends in a dot followed by four or more
               // digits, so a three-digit fraction passes unchanged. SimpleDateFormat reads the
               // result in the JVM default time zone and is lenient by default, so out-of-range
               // fields roll over instead of failing.
               return format.parse(datePart + " " + timePart.replaceFirst("(\\.\\d{3})\\d+$", "$1"));
            } catch (ParseException e) {
               return date;
            }
         }
         return date;
      }
      return date;
   }

   // Copies the line starting at offset (up to CR LF) into buffer and returns its length, or -1.
   public static int readLine(byte[] buffer, byte[] data, int offset) {
      // Stays -1 unless a non-empty line that fits in buffer is found.
      int result = -1;
      if(data == null) {
         return -1;
      }
      if(buffer == null) {
         return -1;
      }
      // A negative offset would index before the array, so it is rejected up front. An offset at
      // or past the end gives a zero-length scan below.
      if(offset < 0) {
         return -1;
      }

      int length;
      // Scans until isLineEnd reports the data end or a CR that starts a CR LF pair. A lone CR
      // stays part of the line.
      for(length = 0; !isLineEnd(data, offset + length); ++length) {
      }

      // An empty line and a line longer than buffer both give -1, so callers cannot tell them
      // apart. Bytes in buffer past length are left over from earlier lines. For "ab\r\ncd" at
      // offset 0 the result is 2, and the next line starts at 0 + 2 + 2 = 4.
      if(length > 0 && buffer.length >= length) {
         System.arraycopy(data, offset, buffer, 0, length);
         result = length;
      }

      return result;
   }

   /**
    * Trims the first length bytes and parses them as a decimal int. A null line, unparsable text
    * or an out-of-range number all give 0, so callers must treat 0 as having no value.
    */
   public static int parseInteger(byte[] line, int length) {
      int value = 0;
      if(line == null) {
         return 0;
      }

      byte[] fieldBytes = new byte[length];
      System.arraycopy(line, 0, fieldBytes, 0, length);
      String field = "";

      try {
         field = trim(new String(fieldBytes, "UTF-8"));
      } catch (UnsupportedEncodingException e) {
      }

      try {
         value = Integer.parseInt(field);
      } catch (NumberFormatException e) {
      }

      return value;
   }

   /**
    * Fills datas[index] from one digital channel line with fields for number, id, phase, circuit
    * component and normal state. datas[index] is written only when the line passes. Null
    * arguments, a bad index or a length past the array give false.
    */
   public static boolean parseDigitalData(WaveformCaptureDigitalData[] datas, int index, byte[] line, int length) {
      if(line != null && datas != null) {
         if(length > line.length) {
            return false;
         }
         if(index < 0 || index >= datas.length) {
            return false;
         }

         WaveformCaptureDigitalData data = new WaveformCaptureDigitalData();
         boolean valid = true;
         int fieldLength = 0;
         boolean endOfField = false;
         int fieldIndex = 0;

         // position runs up to length inclusive so the line end closes the last field like a comma
         // does. The || keeps line[position] from being read at length, and the loop stops at the
         // first invalid field.
         for(int position = 0; position <= length && valid; ++position) {
            ++fieldLength;
            if(position == length || line[position] == ',') {
               // The count included the comma or the slot just past the end, so one is taken off.
               // For "12,ab" the comma at 2 copies bytes 0 to 1, and the end at 5 copies bytes 3
               // to 4.
               --fieldLength;
               endOfField = true;
            }

            if(endOfField) {
               String field;
               if(fieldLength > 0) {
                  byte[] fieldBytes = new byte[fieldLength];
                  System.arraycopy(line, position - fieldLength, fieldBytes, 0, fieldLength);

                  try {
                     field = trim(new String(fieldBytes, "UTF-8"));
                  } catch (UnsupportedEncodingException e) {
                     field = "";
                  }
               } else {
                  // Two commas in a row, or a trailing comma, give an empty field rather than a
                  // failure.
                  field = "";
               }

               if(fieldIndex == 0) {
                  int channelNumber = Integer.MAX_VALUE;

                  try {
                     channelNumber = Integer.parseInt(field);
                  } catch (NumberFormatException e) {
                  }

                  // Channel numbers are one-based and must match the slot, so the line for index 0
                  // must start with 1. Unparsable text keeps the MAX_VALUE marker and fails.
                  if(channelNumber != Integer.MAX_VALUE && channelNumber == index + 1) {
                     data.setChannelNumber(channelNumber);
                  } else {
                     valid = false;
                  }
               } else if(fieldIndex == 1) {
                  if(!"".equals(field)) {
                     data.setChannelId(field);
                  } else {
                     valid = false;
                  }
               } else if(fieldIndex == 2) {
                  // The phase and circuit component fields are stored even when empty, unlike the
                  // id and the state field.
                  data.setPhaseId(field);
               } else if(fieldIndex == 3) {
                  data.setMonitoredCircuitComponent(field);
               } else if(fieldIndex == 4) {
                  if(!"".equals(field)) {
                     // The numeric flag 1, or "true" in any letter case, gives true. Any other
                     // non-empty text gives false.
                     data.setNormalStateChannelValue("1".equals(field) || Boolean.valueOf(field));
                  } else {
                     valid = false;
                  }
               }

               // Fields past the fifth reach no branch and are ignored.
               ++fieldIndex;
               fieldLength = 0;
               endOfField = false;
            }
         }

         if(valid) {
            datas[index] = data;
         }

         return valid;
      }
      return false;
   }

   // True at the end of the data or at a CR LF pair.
   private static boolean isLineEnd(byte[] data, int position) {
      // A null array counts as ended, so a scan over it stops at once.
      if(data == null) {
         return true;
      }
      if(data.length <= position) {
         return true;
      }
      // CR ends a line only when LF follows. A CR as the last byte, or one followed by any other
      // byte, is line content.
      if(data[position] == '\r') {
         int length = data.length;
         int next = position + 1;
         if(length > next && data[next] == '\n') {
            return true;
         }
      }
      return false;
   }

   /**
    * Fills datas[index] from one analog channel line of up to thirteen fields: number, id, phase,
    * component, unit, factor, offset, time offset, min, max, primary factor, secondary factor and
    * reference. It splits fields and applies the one-based number rule the same way
    * parseDigitalData does, and datas[index] changes only on success.
    */
   public static boolean parseAnalogicData(WaveformCaptureAnalogicData[] datas, int index, byte[] line, int length) {
      if(line != null && datas != null) {
         if(index < 0 || index >= datas.length) {
            return false;
         }
         if(length > line.length) {
            return false;
         }

         WaveformCaptureAnalogicData data = new WaveformCaptureAnalogicData();
         boolean valid = true;
         int fieldLength = 0;
         boolean endOfField = false;
         int fieldIndex = 0;

         for(int position = 0; position <= length && valid; ++position) {
            ++fieldLength;
            if(position == length || line[position] == ',') {
               --fieldLength;
               endOfField = true;
            }

            if(endOfField) {
               String field;
               if(fieldLength > 0) {
                  byte[] fieldBytes = new byte[fieldLength];
                  System.arraycopy(line, position - fieldLength, fieldBytes, 0, fieldLength);

                  try {
                     field = trim(new String(fieldBytes, "UTF-8"));
                  } catch (UnsupportedEncodingException e) {
                     field = "";
                  }
               } else {
                  field = "";
               }

               switch(fieldIndex) {
               case 0: {
                  // -1 marks a number that was not parsed, so a literal -1 also fails, as does any
                  // number other than index + 1.
                  int channelNumber = -1;

                  try {
                     channelNumber = Integer.parseInt(field);
                  } catch (NumberFormatException e) {
                  }

                  if(channelNumber != -1 && channelNumber == index + 1) {
                     data.setChannelNumber(channelNumber);
                  } else {
                     valid = false;
                  }
                  break;
               }
               case 1:
                  if(!"".equals(field)) {
                     data.setChannelId(field);
                  } else {
                     valid = false;
                  }
                  break;
               case 2:
                  // The phase and component fields may be empty and are stored as they are.
                  data.setPhaseId(field);
                  break;
               case 3:
                  data.setMonitoredCircuitComponent(field);
                  break;
               case 4:
                  // The unit field is required, and an empty unit fails the whole line.
                  if(!"".equals(field)) {
                     data.setUnit(field);
                  } else {
                     valid = false;
                  }
                  break;
               case 5: {
                  // Float.MAX_VALUE marks a value that was not parsed, so text equal to that value
                  // is rejected too. Float.parseFloat also accepts NaN and Infinity, and both pass
                  // this check.
                  float factor = Float.MAX_VALUE;

                  try {
                     factor = Float.parseFloat(field);
                  } catch (NumberFormatException e) {
                  }

                  if(factor != Float.MAX_VALUE) {
                     data.setFactor(factor);
                  } else {
                     valid = false;
                  }
                  break;
               }
               case 6: {
                  float offset = Float.MAX_VALUE;

                  try {
                     offset = Float.parseFloat(field);
                  } catch (NumberFormatException e) {
                  }

                  if(offset != Float.MAX_VALUE) {
                     data.setOffset(offset);
                  } else {
                     valid = false;
                  }
                  break;
               }
               case 7: {
                  float timeOffset = Float.MAX_VALUE;

                  try {
                     timeOffset = Float.parseFloat(field);
                  } catch (NumberFormatException e) {
                  }

                  if(timeOffset != Float.MAX_VALUE) {
                     data.setTimeOffset(timeOffset);
                  } else {
                     valid = false;
                  }
                  break;
               }
               case 8: {
                  // The min and max bounds use the int MAX_VALUE marker the same way, so decimals
                  // or out-of-range digits fail the line.
                  int minVal = Integer.MAX_VALUE;

                  try {
                     minVal = Integer.parseInt(field);
                  } catch (NumberFormatException e) {
                  }

                  if(minVal != Integer.MAX_VALUE) {
                     data.setMinVal(minVal);
                  } else {
                     valid = false;
                  }
                  break;
               }
               case 9: {
                  int maxVal = Integer.MAX_VALUE;

                  try {
                     maxVal = Integer.parseInt(field);
                  } catch (NumberFormatException e) {
                  }

                  if(maxVal != Integer.MAX_VALUE) {
                     data.setMaxVal(maxVal);
                  } else {
                     valid = false;
                  }
                  break;
               }
               case 10:
                  // An unparsable factor is left unset without failing the line.
                  try {
                     data.setPrimaryFactor(Float.parseFloat(field));
                  } catch (NumberFormatException e) {
                  }
                  break;
               case 11:
                  // Like the primary factor, a bad secondary factor leaves it unset and the line
                  // still passes.
                  try {
                     data.setSecondaryFactor(Float.parseFloat(field));
                  } catch (NumberFormatException e) {
                  }
                  break;
               case 12:
                  // The reference field is stored as it is, even when empty.
                  data.setPrimaryOrSecondaryReference(field);
                  break;
               // Fields after the thirteenth are ignored.
               default:
                  break;
               }

               ++fieldIndex;
               fieldLength = 0;
               endOfField = false;
            }
         }

         if(valid) {
            datas[index] = data;
         }

         return valid;
      }
      return false;
   }

   /**
    * Parses a whole configuration from data and returns true only when every section parses.
    */
   public static boolean parseCapture(WaveformCapture capture, byte[] data) {
      boolean result = false;
      if(capture != null && data != null) {
         // One 512-byte buffer is reused for every line. A longer line makes readLine return -1,
         // and the parse fails.
         byte[] lineBuffer = new byte[512];
         int lineLength = readLine(lineBuffer, data, 0);
         int offset;
         boolean success;
         if(lineLength > 0) {
            // Each line is followed by CR LF.
            offset = lineLength + 2;
            // The first line supplies the values for setStationName, setRecDevId and setRevYear.
            // That parser accepts any content, so this step fails only on an empty or oversized
            // first line.
            success = parseChannelNames(capture, lineBuffer, lineLength);
         } else {
            success = false;
            offset = 0;
         }

         if(success) {
            lineLength = readLine(lineBuffer, data, offset);
            if(lineLength > 0) {
               offset += lineLength + 2;
               // The counts line must come second because it creates the informations object that
               // every later section writes to.
               success = parseInformations(capture, lineBuffer, lineLength);
            } else {
               success = false;
            }
         }

         // The object is read even after a failure. If it is null, success is forced false before
         // any count is used.
         WaveformCaptureDataInformations informations = capture.getDataInformations();
         if(informations == null) {
            success = false;
         }

         if(success) {
            int nbAnalogicData = informations.getNbAnalogicData();
            // Every channel line takes at least one byte of the remaining data.
            if(nbAnalogicData > data.length - offset) {
               success = false;
            }
            // Each channel line is parsed into slot i and must carry channel number i + 1. The
            // array is attached only when all lines pass, and with a count of 0 no array is set.
            if(nbAnalogicData > 0 && success) {
               WaveformCaptureAnalogicData[] analogicDatas = new WaveformCaptureAnalogicData[nbAnalogicData];
               for(int i = 0; i < nbAnalogicData && success; ++i) {
                  lineLength = readLine(lineBuffer, data, offset);
                  if(lineLength != -1) {
                     offset += lineLength + 2;
                     success = parseAnalogicData(analogicDatas, i, lineBuffer, lineLength);
                  } else {
                     success = false;
                  }
               }

               if(success) {
                  informations.setAnalogicDataArray(analogicDatas);
               }
            }

            int nbDigitalData = informations.getNbDigitalData();
            // The same bound is applied from the offset reached after the analog lines. With 100
            // bytes, offset 90 and 12 digital channels, the check fails because 12 > 10.
            if(nbDigitalData > data.length - offset) {
               success = false;
            }
            if(nbDigitalData > 0 && success) {
               WaveformCaptureDigitalData[] digitalDatas = new WaveformCaptureDigitalData[nbDigitalData];
               for(int i = 0; i < nbDigitalData && success; ++i) {
                  lineLength = readLine(lineBuffer, data, offset);
                  if(lineLength != -1) {
                     offset += lineLength + 2;
                     success = parseDigitalData(digitalDatas, i, lineBuffer, lineLength);
                  } else {
                     success = false;
                  }
               }

               if(success) {
                  informations.setDigitalDataArray(digitalDatas);
               }
            }
         }

         if(success) {
            lineLength = readLine(lineBuffer, data, offset);
            if(lineLength != -1) {
               offset += lineLength + 2;
               // The line after the channel lines is stored through setFrequency.
               success = parseSampleValue(informations, lineBuffer, lineLength);
            } else {
               success = false;
            }
         }

         if(success) {
            lineLength = readLine(lineBuffer, data, offset);
            if(lineLength != -1) {
               offset += lineLength + 2;
               // parseInteger gives 0 for unreadable text, so a missing count and a count of 0
               // both fail. The upper bound keeps the array no larger than the bytes left.
               int nbRates = parseInteger(lineBuffer, lineLength);
               if(nbRates > 0 && nbRates <= data.length - offset) {
                  WaveformCaptureSamplingRate[] rates = new WaveformCaptureSamplingRate[nbRates];
                  for(int i = 0; i < nbRates && success; ++i) {
                     int rateLength = readLine(lineBuffer, data, offset);
                     if(rateLength != -1) {
                        offset += rateLength + 2;
                        // Each rate line fills slot i. The rates are attached only when every line
                        // passes.
                        success = parseSamplingRate(rates, i, lineBuffer, rateLength);
                     } else {
                        success = false;
                     }
                  }

                  if(success) {
                     informations.setSamplingRates(rates);
                  }
               } else {
                  success = false;
               }
            } else {
               success = false;
            }
         }

         // Exactly two date-time lines follow. The first sets the first-value date and the second
         // sets the trip date. continue skips the failure step, while a missing line or an
         // unparsable date reaches success = false and ends the loop.
         for(int i = 0; i < 2 && success; ++i) {
            lineLength = readLine(lineBuffer, data, offset);
            if(lineLength != -1) {
               offset += lineLength + 2;
               Date date = parseDateTime(lineBuffer, lineLength);
               if(date != null) {
                  if(i == 0) {
                     informations.setDateFirstValueInFile(date);
                  } else if(i == 1) {
                     informations.setDateTrip(date);
                  }
                  continue;
               }
            }
            success = false;
         }

         if(success) {
            lineLength = readLine(lineBuffer, data, offset);
            if(lineLength != -1) {
               offset += lineLength + 2;
               // The next line is stored whole through parseName as the file type.
               success = parseName(informations, lineBuffer, lineLength);
            } else {
               success = false;
            }
         }

         if(success) {
            lineLength = readLine(lineBuffer, data, offset);
            if(lineLength != -1) {
               // The offset is not advanced after this last line. Only the time factor decides
               // result, and a missing line leaves result false.
               result = parseTimeValue(informations, lineBuffer, lineLength);
            }
         } else {
            result = success;
         }

         // Sizes are set only after a full parse. The cfg size is the length of the whole input,
         // and the dat size is the product of the frame size and sampling total that
         // CaptureMetrics computes from the informations just filled.
         if(result) {
            if(capture.getCfgFileInformation() != null) {
               capture.getCfgFileInformation().setDataSize(data.length);
            }

            if(capture.getDatFileInformation() != null) {
               int samplingTotal = CaptureMetrics.computeSamplingTotal(informations);
               int frameSize = CaptureMetrics.computeFrameSize(informations);
               capture.getDatFileInformation().setDataSize(frameSize * samplingTotal);
            }
         }
      }

      return result;
   }

   /**
    * Stores the whole trimmed line, commas included, through setFileType. UTF-8 support is
    * guaranteed in Java, so the decode does not fail, and the result is false only for null
    * arguments or a length past the array.
    */
   public static boolean parseName(WaveformCaptureDataInformations informations, byte[] line, int length) {
      boolean success = false;
      if(informations != null && line != null) {
         if(length > line.length) {
            return false;
         }

         String field = null;
         byte[] fieldBytes = new byte[length];
         System.arraycopy(line, 0, fieldBytes, 0, length);

         try {
            field = trim(new String(fieldBytes, "UTF-8"));
         } catch (UnsupportedEncodingException e) {
         }

         if(field != null) {
            informations.setFileType(field);
            success = true;
         }
      }

      return success;
   }

   /**
    * Parses the whole trimmed line as a float and stores it through setFrequency. Text equal to
    * Float.MAX_VALUE is rejected the same way as unparsable text.
    */
   public static boolean parseSampleValue(WaveformCaptureDataInformations informations, byte[] line, int length) {
      boolean success = false;
      if(line == null) {
         return false;
      }
      if(length > line.length) {
         return false;
      }

      byte[] fieldBytes = new byte[length];
      System.arraycopy(line, 0, fieldBytes, 0, length);
      String field = "";

      try {
         field = trim(new String(fieldBytes, "UTF-8"));
      } catch (UnsupportedEncodingException e) {
      }

      float frequency = Float.MAX_VALUE;

      try {
         frequency = Float.parseFloat(field);
      } catch (NumberFormatException e) {
      }

      if(frequency != Float.MAX_VALUE) {
         informations.setFrequency(frequency);
         success = true;
      }

      return success;
   }

   // Parses the "total,<n>A,<n>D" channel count line.
   public static boolean parseInformations(WaveformCapture capture, byte[] line, int length) {
      boolean success = false;
      if(line != null && capture != null) {
         if(line.length < length) {
            return false;
         }

         String totalField = null;
         String analogicField = null;
         String digitalField = null;
         int fieldLength = 0;
         boolean endOfField = false;
         // Splits the line on commas using the same counting as the channel parsers, with the end
         // of the line closing the last field.
         for(int position = 0; position <= length; ++position) {
            ++fieldLength;
            if(position == length || line[position] == ',') {
               --fieldLength;
               endOfField = true;
            }

            if(endOfField) {
               String field;
               if(fieldLength > 0) {
                  byte[] fieldBytes = new byte[fieldLength];
                  System.arraycopy(line, position - fieldLength, fieldBytes, 0, fieldLength);

                  try {
                     field = trim(new String(fieldBytes, "UTF-8"));
                  } catch (UnsupportedEncodingException e) {
                     field = "";
                  }
               } else {
                  field = "";
               }

               // The fields fill total, analog and digital in that order. Later fields are
               // ignored, and a field missing from a short line stays null.
               if(totalField == null) {
                  totalField = field;
               } else if(analogicField == null) {
                  analogicField = field;
               } else if(digitalField == null) {
                  digitalField = field;
               }

               fieldLength = 0;
               endOfField = false;
            }
         }

         int total = -1;
         boolean totalFound = totalField != null;
         if(totalFound) {
            try {
               total = Integer.parseInt(totalField);
            } catch (NumberFormatException e) {
            }
         }

         int nbAnalogic;
         // The analog count needs an uppercase A suffix. A missing field, another suffix or bad
         // digits give 0 instead of failing here.
         if(totalFound && analogicField != null && analogicField.endsWith("A")) {
            String count = analogicField.substring(0, analogicField.length() - 1);
            try {
               nbAnalogic = Integer.parseInt(count);
            } catch (NumberFormatException e) {
               nbAnalogic = 0;
            }
         } else {
            nbAnalogic = 0;
         }

         int nbDigital;
         if(totalFound && digitalField != null && digitalField.endsWith("D")) {
            String count = digitalField.substring(0, digitalField.length() - 1);
            try {
               nbDigital = Integer.parseInt(count);
            } catch (NumberFormatException e) {
               nbDigital = 0;
            }
         } else {
            nbDigital = 0;
         }

         // The total must parse and equal the sum. "12,8A,4D" gives 8 + 4 = 12 and succeeds.
         // "12,8A,4d" reads the digital count as 0, fails, and leaves any earlier informations on
         // capture unchanged.
         if(total != -1 && total == nbAnalogic + nbDigital) {
            capture.setDataInformations(new WaveformCaptureDataInformations(total, nbAnalogic, nbDigital));
            success = totalFound;
         }
      }

      return success;
   }

   /**
    * Splits the line like the other parsers and passes the first three fields to setStationName,
    * setRecDevId and setRevYear. Fields missing from a short line are passed as null and empty
    * ones as empty strings, and later fields are ignored. It returns true for any non-null line
    * whose length fits.
    */
   public static boolean parseChannelNames(WaveformCapture capture, byte[] line, int length) {
      if(line != null && capture != null) {
         if(line.length < length) {
            return false;
         }

         String firstField = null;
         String secondField = null;
         String thirdField = null;
         int fieldLength = 0;
         boolean endOfField = false;
         for(int position = 0; position <= length; ++position) {
            ++fieldLength;
            if(position == length || line[position] == ',') {
               --fieldLength;
               endOfField = true;
            }

            if(endOfField) {
               String field;
               if(fieldLength > 0) {
                  byte[] fieldBytes = new byte[fieldLength];
                  System.arraycopy(line, position - fieldLength, fieldBytes, 0, fieldLength);

                  try {
                     field = trim(new String(fieldBytes, "UTF-8"));
                  } catch (UnsupportedEncodingException e) {
                     field = "";
                  }
               } else {
                  field = "";
               }

               if(firstField == null) {
                  firstField = field;
               } else if(secondField == null) {
                  secondField = field;
               } else if(thirdField == null) {
                  thirdField = field;
               }

               fieldLength = 0;
               endOfField = false;
            }
         }

         capture.setStationName(firstField);
         capture.setRecDevId(secondField);
         capture.setRevYear(thirdField);
         return true;
      }
      return false;
   }

   /**
    * Parses the whole trimmed line as a float for setTimeMultFactor. A decode or number error
    * keeps the Float.MAX_VALUE marker and returns false.
    */
   public static boolean parseTimeValue(WaveformCaptureDataInformations informations, byte[] line, int length) {
      boolean success = false;
      if(informations != null && line != null) {
         if(length > line.length) {
            return false;
         }

         byte[] fieldBytes = new byte[length];
         System.arraycopy(line, 0, fieldBytes, 0, length);
         float value = Float.MAX_VALUE;

         try {
            value = Float.parseFloat(trim(new String(fieldBytes, "UTF-8")));
         } catch (UnsupportedEncodingException | NumberFormatException e) {
         }

         if(value != Float.MAX_VALUE) {
            informations.setTimeMultFactor(value);
            success = true;
         }
      }

      return success;
   }

   /**
    * Fills rates[index] from a "frequency,sample count" line, so "1000,2400" gives frequency 1000
    * and 2400 samples. Both fields must parse, extra fields are ignored, and rates[index] changes
    * only on success.
    */
   public static boolean parseSamplingRate(WaveformCaptureSamplingRate[] rates, int index, byte[] line, int length) {
      if(line != null && rates != null) {
         if(index < 0 || index >= rates.length) {
            return false;
         }
         if(length > line.length) {
            return false;
         }

         WaveformCaptureSamplingRate rate = new WaveformCaptureSamplingRate();
         boolean valid = true;
         int fieldLength = 0;
         boolean endOfField = false;
         int fieldIndex = 0;

         for(int position = 0; position <= length && valid; ++position) {
            ++fieldLength;
            if(position == length || line[position] == ',') {
               --fieldLength;
               endOfField = true;
            }

            if(endOfField) {
               String field;
               if(fieldLength > 0) {
                  byte[] fieldBytes = new byte[fieldLength];
                  System.arraycopy(line, position - fieldLength, fieldBytes, 0, fieldLength);

                  try {
                     field = trim(new String(fieldBytes, "UTF-8"));
                  } catch (UnsupportedEncodingException e) {
                     field = "";
                  }
               } else {
                  field = "";
               }

               if(fieldIndex == 0) {
                  Float frequency = Float.MAX_VALUE;

                  try {
                     frequency = Float.parseFloat(field);
                  } catch (NumberFormatException e) {
                  }

                  // The boxed Float is compared by value through floatValue(), not by reference.
                  if(frequency.floatValue() != Float.MAX_VALUE) {
                     rate.setFrequency(frequency);
                  } else {
                     valid = false;
                  }
               } else if(fieldIndex == 1) {
                  int nbSamples = Integer.MAX_VALUE;

                  try {
                     nbSamples = Integer.parseInt(field);
                  } catch (NumberFormatException e) {
                  }

                  if(nbSamples != Integer.MAX_VALUE) {
                     rate.setNbSamples(nbSamples);
                  } else {
                     valid = false;
                  }
               }

               ++fieldIndex;
               fieldLength = 0;
               endOfField = false;
            }
         }

         if(valid) {
            rates[index] = rate;
         }

         return valid;
      }
      return false;
   }

   // Removes leading and trailing spaces; null gives an empty string.
   public static String trim(String value) {
      if(value == null) {
         return "";
      }

      // Each pass removes at most one space from each end and stops once a pass removes nothing. "
      // ab " becomes " ab", then "ab", and a third pass ends the loop. Only the space character is
      // removed, so tabs and other characters that String.trim drops are kept.
      boolean changed = true;
      while(value.length() > 0 && changed) {
         boolean removed;
         if(value.length() > 0 && value.startsWith(" ")) {
            value = value.substring(1, value.length());
            removed = true;
         } else {
            removed = false;
         }

         if(value.length() > 0 && value.endsWith(" ")) {
            value = value.substring(0, value.length() - 1);
            removed = true;
         }

         if(!removed) {
            changed = false;
         }
      }

      return value;
   }
}
