/*
 * Builds request frames for the timing bus and decodes what comes back. Each create method
 * allocates a command id, routes the frame through the inherited connection and returns it.
 * Incoming frames reach accept, which sends requests to the data source for an answer and passes
 * other frames to the listener as decoded values. The listener and data source fields decide which
 * path accept takes and which type bits getType reports.
 */
package com.welvibex.pdm.toli2pdm.timing;

import com.welvibex.pdm.cdc.common.DateTimeFormatTI081;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.toli2pdm.common.AbstractConnectedItem;

import bus.frame.BusFrame;
import bus.frame.FrameMessage;
import app.routing.NodeBase;
import app.timing.tasks.TimerService;

public final class TmuController
extends AbstractConnectedItem
implements TmuCommands {

  @Override
  public final int getId() {
    return 2240;
  }

  @Override
  public final int getType() {
    // Type bits are 12 with no listener or 13 with one, plus 2 when a data source is set; for
    // example, a listener and a data source give 13|2 = 15.
    int result= (this.listener!=null) ? 13 : 12;
    result|= (this.dataSource!=null) ? 2 : 0;
    return result;
  }

  private TmuListener listener;
  private TmuDataSource dataSource;

  @Override
  public void setListener(TmuListener listener) {
    // The early return on the same listener keeps onAttach from running twice for one attachment;
    // a null listener clears the field without any notice.
    if (this.listener == listener)
      return;
    this.listener= listener;
    if (listener != null)
      listener.onAttach(this);
  }

  @Override
  public final BusFrame createQuery(int kind) {
    // The four create methods pass the sub-codes 0, 1, 2 and 6, which match the cases the incoming
    // handlers switch on through getPriority. The id is allocated and set before routing, so the
    // routed frame carries it.
    BusFrame result= new BusFrame(3, true, kind, 1, connection.getRoot().getSelfId(), getId(), 0, 0);
    result.setCommand(connection.allocateId(this));
    connection.route(result);
    return result;
  }

  @Override
  public final BusFrame createSetting(int kind, int id, int value) {
    BusFrame result= new BusFrame(3, true, kind, 1, connection.getRoot().getSelfId(), getId(), 1, 2);
    // The two-byte payload holds only the low 8 bits of id and of value, so a value of 300 is sent
    // as 44.
    byte[] b= result.getData(); int offset= result.getHeaderLength();
    b[offset+0]= (byte)(id&0xFF);
    b[offset+1]= (byte)(value&0xFF);
    result.setCommand(connection.allocateId(this));
    connection.route(result);
    return result;
  }

  @Override
  public BusFrame createRead(int kind) {
    BusFrame result= new BusFrame(3, true, kind, 1, connection.getRoot().getSelfId(), getId(), 2, 0);
    result.setCommand(connection.allocateId(this));
    connection.route(result);
    return result;
  }

  @Override
  public final BusFrame createTrigger(int kind) {
    BusFrame result= new BusFrame(3, true, kind, 1, connection.getRoot().getSelfId(), getId(), 6, 0);
    result.setCommand(connection.allocateId(this));
    connection.route(result);
    return result;
  }

  private boolean checkAvailability(FrameMessage theMessage) {
    // Used by hasPending: a message that is not a bus frame, or a request with no data source to
    // answer it, is refused and sets timer state 19.
    boolean result= (theMessage instanceof BusFrame);
    if (result) {
      BusFrame frame= (BusFrame)theMessage;
      if (frame.isRequest() && dataSource==null)
        result= false;
    }
    if (!result) TimerService.instance.setState(19);
    return result;
  }

  @Override
  public final boolean hasPending(FrameMessage theMessage) {
    return checkAvailability(theMessage);
  }

  private boolean handleIncomingRequest(BusFrame request) {
    BusFrame response;
    switch (request.getPriority()) {
    case 2:
      dataSource.getStatus().getCode();
      throw new NullPointerException();
    case 1:
      // Two payload bytes choose what getBytes returns; they are passed as signed bytes, so 0xC8
      // arrives as -56.
      int offset= request.getHeaderLength(); byte[] b= request.getData();
      response= request.withPayload(dataSource.getBytes(b[offset+0], b[offset+1]));
      return connection.route(response);
    case 6:
      // The reply is two bytes: a zero, then the low byte of the source's value.
      b= new byte[2]; b[0]= (byte)0; b[1]= (byte)dataSource.getValue();
      response= request.withPayload(b);
      return connection.route(response);
    case 0:
      long[] array= dataSource.getLongs();
      // With no longs there is no reply, and the request counts as unhandled; otherwise each long
      // takes 8 bytes, so 30 longs make 240.
      if (array == null)
        break;
      b= new byte[array.length * 8];
      NodeBase.longsToBytes(array, 0, b, 0, array.length);
      response= request.withPayload(b);
      return connection.route(response);
    }
    // Unknown sub-codes fall through to false, which accept reports as timer state 9.
    return false;
  }

  private void handleIncomingPayload(BusFrame cur) {
    int offset= cur.getHeaderLength();
    int size = cur.getPayloadLength();
    byte[] b= cur.getData();

    // Any reply whose command is not 31 unregisters this controller from the connection before its
    // payload is decoded.
    if (cur.getCommand() != 31)
      connection.unregister(this);

    switch (cur.getPriority()) {
    case 0:
      // Needs at least 240 bytes for exactly 30 longs of 8 bytes; extra bytes are ignored, and
      // shorter payloads are dropped without notice.
      if (size < 240)
        break;
      long[] distributions= new long[30];
      NodeBase.bytesToLongs(b, offset, distributions, 0, distributions.length * 8);
      listener.onLongs(cur.getGroup(), distributions);
      break;
    case 1:
      // Layout: a filter byte, a count byte, an 8-byte time, 2 skipped bytes, then 12-byte
      // records, each a 4-byte big-endian float and an 8-byte time. The 12 header bytes are taken
      // off size, so 36 bytes give (36-12)/12 = 2 records; the count byte does not size the
      // arrays.
      if (size < 24)
        break;
      int filterIndex= b[offset] & 0xFF; offset++;
      int cptNum= b[offset] & 0xFF; offset++;
      tCdcTime time= DateTimeFormatTI081.GetDateTimeFormatTI081(b, offset, false).getIntoTCdcTime();
      offset+= 8;
      offset+= 2; size-= 12;
      int len= size / 12;
      float[] cpts= new float[len];
      tCdcTime[] ects= new tCdcTime[len];
      for (int i= 0; i < len; i++) {
        int j= ((b[offset]&0xFF)<<24) | ((b[offset+1]&0xFF)<<16) | ((b[offset+2]&0xFF)<<8) | (b[offset+3]&0xFF);
        offset+= 4;
        cpts[i]= Float.intBitsToFloat(j);
        ects[i]= DateTimeFormatTI081.GetDateTimeFormatTI081(b, offset, false).getIntoTCdcTime();
        offset+= 8;
      }
      listener.onFloats(cur.getGroup(), filterIndex, cptNum, time, cpts, ects);
      break;
    case 2:
      // 122 bytes = an 8-byte time + 1 skipped byte + a count byte + 14 longs of 8 bytes; any
      // count other than 14 drops the payload.
      if (size < 122)
        break;
      time= DateTimeFormatTI081.GetDateTimeFormatTI081(b, offset, false).getIntoTCdcTime();
      offset+= 8;
      offset++;
      int cptLen= b[offset]; offset++;
      if (cptLen != 14)
        break;
      long[] gsi= new long[14];
      NodeBase.bytesToLongs(b, offset, gsi, 0, gsi.length * 8);
      listener.onTime(cur.getGroup(), time, gsi);
      break;
    case 6:
      // Only the second byte is passed on, as a value from 0 to 255; the first byte is ignored.
      if (size >= 2)
        listener.onByte(cur.getGroup(), b[offset+1] & 0xFF);
    }
  }

  @Override
  public final boolean accept(FrameMessage theMessage) {
    // Only a handled request returns true. Payload frames are decoded for the listener but still
    // return false, and they are dropped when no listener is set.
    boolean result= false;
    if (theMessage instanceof BusFrame) {
      BusFrame cur= (BusFrame)theMessage;
      if (cur.isRequest()) {
        if (dataSource!=null) {
          result= handleIncomingRequest(cur);
          if (!result) TimerService.instance.setState(9);
        } else
          TimerService.instance.setState(19);
      } else if (listener!=null)
        handleIncomingPayload(cur);
    }
    return result;
  }

}
