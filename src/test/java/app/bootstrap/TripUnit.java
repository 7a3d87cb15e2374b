package app.bootstrap;

import app.link.status.SessionHandler;
import app.link.status.SlotTimer;
import app.routing.Node;
import app.routing.NodeBase;
import app.routing.Router;
import bus.frame.AbstractFrameSource;
import bus.frame.BusFrame;
import bus.frame.FrameMessage;
import bus.frame.assembly.FrameProtocol;
import bus.frame.sender.FrameSender;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.function.Function;

/**
 * Test stand-in for the trip unit at the far end of the link: a second bus stack of the project's
 * own classes (a link at address 21, a Router, a SlotTimer ticked every second as the app's
 * heartbeat does), joined to one of StackManager's stacks. Nodes added here are what the unit
 * offers. Each direction has its own radio thread, so a writer never runs the other side's receive.
 */
public final class TripUnit {
    private static final ThreadFactory daemon = task -> {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        return thread;
    };
    final AbstractFrameSource link;
    public final Router router = new Router();
    private final SlotTimer slots = new SlotTimer();
    private final SessionHandler ticks = new SessionHandler();
    private final ExecutorService toUnit = Executors.newSingleThreadExecutor(daemon);
    private final ExecutorService toApp = Executors.newSingleThreadExecutor(daemon);
    private volatile boolean running = true;

    public TripUnit(AbstractFrameSource link) {
        this.link = link;
        router.setTransport(link);
        link.setListener(router);
        router.addChild(slots);
        router.setDelegate(slots);
        ticks.attach(slots);
    }

    /** Joins the Ethernet stack, as NovaCommunicationService does for BLE. */
    void connectEthernet() {
        FrameProtocol unit = (FrameProtocol) link;
        StackManager.sendEthernetMessage(chunk -> {
            toUnit.execute(() -> unit.receive(chunk));
            return true;
        });
        unit.setTransport(chunk -> {
            toApp.execute(() -> StackManager.ethernetStack.receive(chunk));
            return true;
        });
        unit.start();
        tick();
    }

    /** Joins the serial stack, as NovaCommunicationService does for USB. */
    void connectSerial() {
        FrameSender unit = (FrameSender) link;
        StackManager.sendSerialMessage(bytes -> {
            toUnit.execute(() -> unit.receiveData(bytes));
            return true;
        });
        unit.setTransmitter(bytes -> {
            toApp.execute(() -> StackManager.getSerialStack().receiveData(bytes));
            return true;
        });
        unit.launch();
        tick();
    }

    /**
     * Joins a link whose far end is the app: a serial cable's byte stream for a FrameSender, a
     * radio's chunks for a FrameProtocol. The unit sends through toApp on its own thread, and what
     * the app sent is handed to receive.
     */
    public void connect(java.util.function.Consumer<byte[]> toAppSide) {
        if (link instanceof FrameSender) {
            ((FrameSender) link).setTransmitter(bytes -> {
                toApp.execute(() -> toAppSide.accept(bytes));
                return true;
            });
            ((FrameSender) link).launch();
        } else {
            ((FrameProtocol) link).setTransport(chunk -> {
                toApp.execute(() -> toAppSide.accept(chunk));
                return true;
            });
            ((FrameProtocol) link).start();
        }
        tick();
    }

    /** What the app sent over the link. */
    public void receive(byte[] bytes) {
        toUnit.execute(() -> {
            if (link instanceof FrameSender) {
                ((FrameSender) link).receiveData(bytes);
            } else {
                ((FrameProtocol) link).receive(bytes);
            }
        });
    }

    /** Serves the MNB stack's TCP connection: the name line first, then the framed chunks. */
    void acceptTcp(ServerSocket server) {
        FrameSender unit = (FrameSender) link;
        daemon.newThread(() -> {
            try (Socket socket = server.accept()) {
                InputStream in = socket.getInputStream();
                OutputStream out = socket.getOutputStream();
                while (in.read() != '\n') {
                    // the stack's name and version
                }
                unit.setTransmitter(bytes -> {
                    try {
                        out.write(bytes);
                        return true;
                    } catch (IOException e) {
                        return false;
                    }
                });
                unit.launch();
                tick();
                byte[] buffer = new byte[256];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    unit.receiveData(java.util.Arrays.copyOf(buffer, n));
                }
            } catch (IOException e) {
                // connection closed
            }
        }).start();
    }

    private void tick() {
        daemon.newThread(() -> {
            while (running) {
                ticks.isDone();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }).start();
    }

    public void stop() {
        running = false;
    }

    /** The unit's clock endpoint, reading the given time. */
    static protocol.clock.ClockChannel clock(long time) {
        protocol.clock.ClockChannel clock = new protocol.clock.ClockChannel();
        clock.setSource(new app.clock.Clock() {
            @Override
            public long getTime() {
                return time;
            }

            @Override
            public void setTime(long ignored) {
            }
        });
        return clock;
    }

    /** Collects what pdmBus carries, to wait for one that matches. */
    static final class Published implements com.welvibex.pdm.cdc.pdmbus.iPdmReader {
        final java.util.List<com.welvibex.pdm.cdc.common.tCdcCommon> seen = new java.util.concurrent.CopyOnWriteArrayList<>();

        @Override
        public boolean AreYouInterrestIn(com.welvibex.pdm.cdc.common.ePdmType type, com.welvibex.pdm.cdc.common.tCdcORef src, com.welvibex.pdm.cdc.common.tCdcORef dst) {
            return true;
        }

        @Override
        public void SetThePublisher(com.welvibex.pdm.cdc.pdmbus.iPdmPublisher publisher) {
        }

        @Override
        public void TakeNewCdc(com.welvibex.pdm.cdc.common.tCdcCommon cdc, long time) {
            if (cdc != null) {
                seen.add(cdc);
            }
        }

        com.welvibex.pdm.cdc.common.tCdcCommon await(com.welvibex.pdm.cdc.common.tCdcORef src,
                java.util.function.Predicate<com.welvibex.pdm.cdc.common.tCdcCommon> wanted) throws InterruptedException {
            for (long end = System.currentTimeMillis() + 25000; System.currentTimeMillis() < end; Thread.sleep(100)) {
                for (com.welvibex.pdm.cdc.common.tCdcCommon cdc : seen) {
                    if (src.equals(cdc.getSrc()) && wanted.test(cdc)) {
                        return cdc;
                    }
                }
            }
            return null;
        }
    }

    /**
     * A breaker's unit: its nameplate (serial number SN-42, name Feeder 2), a closed position, registers that
     * give a rated current of 200 A, and operating mode 1.
     */
    public static TripUnit breaker(AbstractFrameSource link) {
        TripUnit unit = new TripUnit(link);
        // Nameplate texts: the serial number at its address, the address echoed before the text.
        unit.router.addChild(TripUnit.answering(2244, request -> {
            byte[] address = new byte[4];
            System.arraycopy(request.getData(), request.getHeaderLength(), address, 0, 4);
            String text = address[3] == 0x0D ? "SN-42" : address[3] == 0x06 ? "Feeder 2" : "x";
            byte[] reply = new byte[4 + text.length()];
            System.arraycopy(address, 0, reply, 0, 4);
            System.arraycopy(text.getBytes(), 0, reply, 4, text.length());
            return reply;
        }));
        // Breaker control: a known position with bit 0 set (closed).
        unit.router.addChild(TripUnit.answering(2241, request -> request.getPriority() == 0 ? new byte[]{0, 1, 0, 1} : null));
        // Registers: the unit lists its block at 8152 (4 registers), and reads any block it is asked.
        unit.router.addChild(TripUnit.answering(1, request -> {
            byte[] data = request.getData();
            int at = request.getHeaderLength();
            if (request.getPriority() == 0) {
                return new byte[]{(byte) (8152 >> 8), (byte) 8152, 0, 4};
            }
            int address = ((data[at] & 0xFF) << 8) | (data[at + 1] & 0xFF);
            short[] words = address == 8152 ? new short[]{0x43C8, 0, 0x4348, 0} : new short[]{4, 4, 3, 3};
            byte[] reply = new byte[words.length * 2];
            NodeBase.shortsToBytes(words, 0, reply, 0, words.length);
            return reply;
        }));
        // Operating mode 1.
        unit.router.addChild(TripUnit.answering(2251, request -> new byte[]{0, 0, 0, 1}));
        return unit;
    }

    /** A unit endpoint that answers each request with the payload the function returns. */
    static Node answering(int id, Function<BusFrame, byte[]> answer) {
        return new com.welvibex.pdm.toli2pdm.common.AbstractConnectedItem() {
            @Override
            public int getId() {
                return id;
            }

            @Override
            public int getType() {
                return 14;
            }

            @Override
            public boolean hasPending(FrameMessage message) {
                return true;
            }

            @Override
            public boolean accept(FrameMessage message) {
                BusFrame frame = (BusFrame) message;
                byte[] payload = frame.isRequest() ? answer.apply(frame) : null;
                return payload != null && connection.route(frame.withPayload(payload));
            }
        };
    }
}
