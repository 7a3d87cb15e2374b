/*
 * Holds one serializable curve of a waveform capture: its type, a maximum X, a name and id both
 * taken from the node reference, and an array of value/offset points. The array is copied into the
 * object in the constructor and copied again by getData, so callers never get the stored array
 * itself.
 */
package com.welvibex.toli.tfs.ble.curve;

import java.io.Serializable;

public class WaveformCaptureCurve implements Serializable {
	
	private static final long serialVersionUID = 6448489774096965278L;
	private CurveType curveType;
	   private WaveformCaptureCurveData data[];
	   private long maxX;
	   private String name;
	   private String id;
	   
	   /**
	    * Both id and name come from nodeRef. A null data array throws NullPointerException at
	    * data.length.
	    */
	   public WaveformCaptureCurve(String nodeRef, CurveType curveType, WaveformCaptureCurveData data[], long maxX) {
		   this.id = nodeRef;
		   this.name = nodeRef;
		   
		   this.curveType = curveType;
	      this.data = new WaveformCaptureCurveData[data.length];
	      System.arraycopy(data, 0, this.data, 0, data.length);
	      this.maxX = maxX;
	   }
	
	   public CurveType getCurveType() {
		      return curveType;
		   }
	
		public enum CurveType
		{
			Analogic,
			Digital
		};
		
	public WaveformCaptureCurveData[] getData() {
	      // Returns null only when the field is null, and the constructor never leaves it null.
	      WaveformCaptureCurveData data[] = null;
	      if (this.data != null) {
	         data = new WaveformCaptureCurveData[this.data.length];
	          System.arraycopy(this.data, 0, data, 0, this.data.length);
	      }
	      return data;
	   }
	   
	   public long getMaxX() {
	      return maxX;
	   }
	   
	   public String getName() {
			return name;
		}
	}
