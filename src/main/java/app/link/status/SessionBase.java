package app.link.status;

import bus.frame.BusFrame;
import bus.frame.ControlFrame;
import bus.frame.FrameMessage;
import app.routing.Address;
import app.routing.Endpoint;
import app.routing.NodeBase;
import app.routing.NodeLookup;
import app.routing.RoutingNode;
import util.checksum.collect.ListenerList;

/**
 * Two-byte status session. Keeps a unit record per received channel and frame entries describing the remote
 * endpoints of each unit.
 */
abstract class SessionBase extends ProtocolBase implements NodeLookup, SessionListener {
  protected short status;                  // low byte counter, bits 8..11, mode in bits 12..13
  protected byte level;
  protected short sequence;                // changed on every queue update
  protected ListenerList eventQueue;       // unit records
  protected ListenerList frameQueue;       // frame entries


  /**
   * Add a new unit record to the local queue.
   *
   * @param channel unit address
   * @param value initial state bits
   */
  private final void addCommand(final int channel, final int value) {
    // The record starts with the current sequence, which is then bumped, so a priority-3 unit is
    // queried on a later refresh.
    final UnitRecord input = new UnitRecord(channel, this.sequence, value);
    this.eventQueue.add(input);
    ++this.sequence;
  }


  /**
   * Add new frame entry for a unit.
   *
   * @param address unit record
   * @param descriptor id and type bits
   */
  private final void addFrame(final Address address, final int descriptor) {
    final FrameEntry input = new FrameEntry(address, descriptor);
    this.frameQueue.add(input);
  }


  /**
   * Remove an expired unit record together with its frame entries.
   *
   * @param input expired record
   */
  private final void replaceEntry(final UnitRecord input) {
    // Bumping the sequence makes every priority-3 record outdated, so each is queried again.
    this.eventQueue.remove(input);
    removeEntriesFor(input);
    ++this.sequence;
  }


  /**
   * Remove all frame entries that belong to the given unit record.
   *
   * @param input unit record
   */
  private final void removeEntriesFor(final UnitRecord input) {
    // The matches are collected from a snapshot first and removed afterwards in one call.
    Object[] list = this.frameQueue.toArray();
    Endpoint[] output = new Endpoint[list.length];
    int size = 0;

    for (int ii = 0; ii < list.length; ++ii) {  // collect
      final FrameEntry entry = (FrameEntry) list[ii];
      if (entry.getAddress() == input) {
        output[size++] = entry;
      }
    }

    if (size > 0) {  // delete
      this.frameQueue.removeAll(output, size);
    }
  }


  /**
   * List entries with given address-value and dag-id. Take 0-wildcards into account.
   *
   * @param address unit address, 0 for any
   * @param dagId entry id, 0 for any
   * @return matching entries
   */
  @Override
  public final Endpoint[] listNodes(final int address, final int dagId) {
    final Object[] list = this.frameQueue.toArray();
    Endpoint[] result = new Endpoint[list.length];
    int count = 0;

    for (int ii = 0; ii < list.length; ++ii) {
      final FrameEntry entry = (FrameEntry) list[ii];
      if ((address == 0) || (address == entry.getAddress().getValue())) {
        if ((dagId == 0) || (dagId == entry.getId())) {
          result[count++] = entry;
        }
      }
    }

    // The array is trimmed to the match count; for example, 5 entries with 2 matches give a
    // 2-element array.
    if (count != list.length) {
      final Endpoint[] smaller = new Endpoint[count];
      System.arraycopy(result, 0, smaller, 0, count);
      result = smaller;
    }

    return result;
  }


  /**
   * Linear search of a unit-record by address-value.
   *
   * @param value unit address
   * @return record, null if not found
   */
  @Override
  public final Address lookupAddress(final int value) {
    Object[] list = this.eventQueue.toArray();
    Address record;

    for (int ii = 0; ii < list.length; ++ii) {
      record = (Address) list[ii];
      if (record.getValue() == value) {
        return record;
      }
    }
    return null;  // not found
  }


  /**
   * Sum the checksums of the qualifying entries in the frame queue. Take 0-wildcards into account.
   *
   * @param address unit address, 0 for any
   * @param dagId entry id, 0 for any
   * @return 2-byte checksum result, 0 if no qualifying entries
   */
  @Override
  public final int countNodes(final int address, final int dagId) {
    final Object[] list = this.frameQueue.toArray();
    int sum = 0;

    for (int ii = 0; ii < list.length; ++ii) {
      final FrameEntry entry = (FrameEntry) list[ii];
      if ((address == 0) || (address == entry.getAddress().getValue())) {
        if ((dagId == 0) || (dagId == entry.getId())) {
          sum += entry.checksum();
        }
      }
    }

    // Each entry checksum is already 16 bits, but the sum can exceed that, so it is masked again.
    return sum & 65535;
  }


  public final int getMode() {
    // The mask 12288 is 0x3000, bits 12..13.
    return (this.status & 12288) >> 12;  // 0..3
  }


  /**
   * Send the status frame, then either remove the last expired unit record, query the endpoints of a record whose
   * sequence is outdated, or fetch the data of the first pending frame entry.
   */
  protected final void refresh() {
    // status frame
    int input = (this.status + 0x1) & 0xFF | (this.routeHost.getRoot().getCapacity() & 0x3) << 8 | 0xC00;
    // Low byte wraps 0xFF to 0x00; bits 8..9 take capacity, bits 10..11 are always set. For
    // example, status 0x04FF with capacity 1 gives 0x0D00, and the mode is dropped because bits
    // 8..11 changed from 0x400.
    if ((input & 0xF00) == (this.status & 0xF00)) {  // keep the mode bits while bits 8..11 are unchanged
      input |= (this.status & 0x3000);
    }
    this.status = (short) input;
    ControlFrame frame = new ControlFrame(0x3, this.routeHost.getRoot().getSelfId(), input);
    this.routeHost.route(frame);

    // event queue
    UnitRecord increasing = null;
    UnitRecord fifo = null;
    // Every record decays on every refresh, whether or not it is acted on. Only one action runs
    // per refresh: expiry first, then a query, then a data fetch.
    final Object[] list = this.eventQueue.toArray();
    for (int ii = 0; ii < list.length; ++ii) {
      final UnitRecord record = (UnitRecord) list[ii];
      if (!record.decay()) {             // last expired record
        increasing = record;
      } else if ((record.lastSequence != this.sequence) && (record.getPriority() == 3)) {   // last record with outdated sequence
        fifo = record;
      }
    }

    if (increasing != null) {
      replaceEntry(increasing);
    } else if (fifo != null) {
      BusFrame request = new BusFrame(2, true, fifo.getValue(), 0, this.routeHost.getRoot().getSelfId(), 0, 1, 0x0);
      // A null or non-BusFrame reply leaves lastSequence as it is, so the same record is asked
      // again later.
      final FrameMessage response = this.routeHost.invoke(request, 500);
      if (response instanceof BusFrame) {
        final BusFrame message = (BusFrame) response;
        final int size = message.getPayloadLength();
        // The reply holds two-byte descriptors; an odd trailing byte is ignored, so 5 bytes give 2
        // descriptors.
        final int count = size >> 1;
        if (count > 0) {
          final int[] descriptors = new int[count];
          NodeBase.bytesToInts(message.getData(), message.getHeaderLength(), descriptors, 0, size, 2);
          // Candidates are filtered by the reply group, and a match also requires this very record
          // as its address.
          final Endpoint[] existing = listNodes(message.getGroup(), 0);
          final RoutingNode target = (RoutingNode) this.routeHost;

          for (int ii = 0; ii < count; ++ii) {
            // For example, descriptor 0x1232 gives id 0x123 and type 2; only ids of a local child
            // are kept.
            final int id = descriptors[ii] >>> 4;
            if (target.findChild(id) != null) {
              // update an existing entry of this unit, else add one
              Endpoint match = null;
              for (int jj = 0; (match == null) && (jj < existing.length); ++jj) {
                if ((existing[jj].getId() == id) && (existing[jj].getAddress() == fifo)) {
                  match = existing[jj];
                }
              }

              if (match == null) {
                addFrame(fifo, descriptors[ii]);
              } else {
                ((FrameEntry) match).setDescriptor(descriptors[ii]);
              }
            }
          }
        }
        // An empty reply also brings the record up to date, as the unit lists no endpoints.
        fifo.lastSequence = this.sequence;
      }
    } else {
      final Object[] events = this.frameQueue.toArray();
      for (int ii = 0; ii < events.length; ++ii) {
        final FrameEntry entry = (FrameEntry) events[ii];
        if (entry.isPending()) {    // has desc w/o data
          final int address = entry.getAddress().getValue();
          final int id = entry.getId();
          // The request carries the entry id as two big-endian bytes.
          BusFrame request = new BusFrame(2, true, address, 0, this.routeHost.getRoot().getSelfId(), 0, 3, 0x2);
          byte[] subset = request.getData();
          int offset = request.getHeaderLength();
          subset[offset] = (byte) (id >>> 8);
          subset[offset + 1] = (byte) (id & 0xFF);
          final FrameMessage answer = this.routeHost.invoke(request, 250);
          if (answer instanceof BusFrame) {
            final BusFrame response = (BusFrame) answer;
            final int length = response.getPayloadLength();
            if (length > 0) {
              subset = new byte[length];
              System.arraycopy(response.getData(), response.getHeaderLength(), subset, 0, length);
              entry.payload = subset;
            } else {
              // With no payload, a length of 19 stores the marker 0x01 and a length of 0 an empty
              // array. Any other length leaves the payload null, so the entry stays pending.
              if (response.getLength() == 19) {
                entry.payload = new byte[]{0x01};
              } else if (response.getLength() == 0) {
                entry.payload = new byte[]{};
              }
            }
          }
          break;  // only the first pending entry per refresh
        }
      }
    }
  }


  /**
   * Write a received frame to the local queue. On a change, clear the low bits of the unit's frame entries.
   *
   * @param channel unit address
   * @param value state bits
   */
  protected final void applyFrame(final int channel, final int value) {
    // A new channel creates a record. A changed one clears the type bits of its entries, which
    // also ends their pending state. The sequence bump gets the unit queried again.
    UnitRecord output = (UnitRecord) lookupAddress(channel);
    if (output == null) {
      addCommand(channel, value);
    } else if (output.update(value)) {
      final Object[] list = this.frameQueue.toArray();
      for (int ii = 0; ii < list.length; ++ii) {
        final FrameEntry entry = (FrameEntry) list[ii];
        if (channel == entry.getAddress().getValue()) {
          entry.clearLength();
        }
      }

      ++this.sequence;
    }
  }


  /**
   * The queues are replaced, not cleared, and the first refresh after this always drops the mode
   * bits.
   */
  final void reset() {
    this.status = 0;
    this.level = 0;
    this.sequence = 0;
    this.eventQueue = new ListenerList();
    this.frameQueue = new ListenerList();
  }

}
