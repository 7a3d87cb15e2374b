/*
 * An immutable serializable point of a waveform curve: a float value paired with a long offset.
 */
package com.welvibex.toli.tfs.ble.curve;

import java.io.Serializable;

public class WaveformCaptureCurveData implements Serializable {
	   private static final long serialVersionUID = 9053504315081134495L;
	   
	   private float value;
	   private long offset;
	   
	   /**
	    * The textValue argument is stored as the offset.
	    */
	   public WaveformCaptureCurveData(float curveValue, long textValue) {
	      this.value = curveValue;
	      this.offset = textValue;
	   }
	   
	   public long getOffset() {
	      return offset;
	   }
	   
	   public float getValue() {
	      return value;
	   }
	}
