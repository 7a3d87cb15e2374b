/*
 * Packs nine status flags into a two-byte frame and routes it; on receipt, it unpacks such frames
 * for a status listener. createStatus puts t8 in bit value 2 of the first byte and t0 to t7 in
 * bits 0 to 7 of the second. It sends with sub-code 8 and uses the caller's srcCmd as the frame's
 * third constructor argument. accept decodes requests with sub-code 8 using the same layout, and
 * getType derives its bits from the source and sink fields as the controller does.
 */
package com.welvibex.pdm.toli2pdm.timing;

import com.welvibex.pdm.toli2pdm.common.AbstractConnectedItem;

import bus.frame.BusFrame;
import bus.frame.FrameMessage;
import app.timing.tasks.TimerService;

public final class TmuStatusSender
extends AbstractConnectedItem
implements TmuSink {

  @Override
  public final int getId() {
    return 2230;
  }

  @Override
  public final int getType() {
    int result= (this.source!=null) ? 13 : 12;
    result|= (this.sink!=null) ? 2 : 0;
    return result;
  }

  protected TmuSourceAware source;
  protected TmuStatusListener sink;

  @Override
  public final void attachSource(TmuSourceAware source) {
    // The early return ends the mutual registration when the source calls back with this sink,
    // which is already stored.
    if (this.source == source)
      return;
    this.source= source;
    source.attachSource(this);
  }

  @Override
  public final BusFrame createStatus(boolean t0, boolean t1, boolean t2, boolean t3, boolean t4, boolean t5, boolean t6, boolean t7, boolean t8, int srcCmd) {
    BusFrame result= new BusFrame(3, true, srcCmd, 1, connection.getRoot().getSelfId(), getId(), 8, 2);
    byte[] b= result.getData(); int offset= result.getHeaderLength();
    b[offset+0]= (byte)((t8?2:0)&0xFF);
    // For example, t4 alone gives a second byte of 16 and a first byte of 0, while t8 alone gives
    // 2 and 0.
    b[offset+1]= (byte)(((t0?1:0)|(t1?2:0)|(t2?4:0)|(t3?8:0)|(t4?16:0)|(t5?32:0)|(t6?64:0)|(t7?128:0))&0xFF);
    result.setCommand(connection.allocateId(this));
    connection.route(result);
    return result;
  }

  private boolean checkAvailability(FrameMessage theMessage) {
    boolean result= (theMessage instanceof BusFrame);
    if (result) {
      BusFrame frame= (BusFrame)theMessage;
      // Refuses messages that are not bus frames, and requests when there is no status listener,
      // setting timer state 19.
      if (frame.isRequest() && this.sink==null)
        result= false;
    }
    if (!result) TimerService.instance.setState(19);
    return result;
  }

  @Override
  public final boolean hasPending(FrameMessage theMessage) {
    return checkAvailability(theMessage);
  }

  @Override
  public final boolean accept(FrameMessage theMessage) {
    // Only a request with sub-code 8 and a status listener returns true. Other requests set timer
    // state 9, or 19 when there is no listener, and frames that are not requests are ignored.
    boolean result= false;
    if (theMessage instanceof BusFrame) {
      BusFrame cur= (BusFrame)theMessage;
      if (cur.isRequest()) {
        if (this.sink!=null) {
          if (cur.getPriority() == 8) {
            int offset= cur.getHeaderLength();
            byte b[]= cur.getData();
            boolean t0= (b[offset+1] & 0x01) != 0;
            boolean t1= (b[offset+1] & 0x02) != 0;
            boolean t2= (b[offset+1] & 0x04) != 0;
            boolean t3= (b[offset+1] & 0x08) != 0;
            boolean t4= (b[offset+1] & 0x10) != 0;
            boolean t5= (b[offset+1] & 0x20) != 0;
            boolean t6= (b[offset+1] & 0x40) != 0;
            boolean t7= (b[offset+1] & 0x80) != 0;
            boolean t8= (b[offset+0] & 0x02) != 0;
            sink.onStatus(t0, t1, t2, t3, t4, t5, t6, t7, t8);
            result= true;
          }
          if (!result) TimerService.instance.setState(9);
        } else
          TimerService.instance.setState(19);
      }
    }
    return result;
  }

}
