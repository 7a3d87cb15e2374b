package app.bootstrap;

import app.link.session2.SessionHandler;
import app.link.session2.SlotTimer;
import app.routing.Node;
import app.routing.Router;
import bus.frame.AbstractFrameSource;
import bus.frame.BusFrame;
import bus.frame.Message2;
import bus.frame.assembly.FrameProtocol;
import e.d.d.g.c.sender.FrameSender;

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
final class TripUnit {
    private static final ThreadFactory daemon = task -> {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        return thread;
    };
    final AbstractFrameSource link;
    final Router router = new Router();
    private final SlotTimer slots = new SlotTimer();
    private final SessionHandler ticks = new SessionHandler();
    private final ExecutorService toUnit = Executors.newSingleThreadExecutor(daemon);
    private final ExecutorService toApp = Executors.newSingleThreadExecutor(daemon);
    private volatile boolean running = true;

    TripUnit(AbstractFrameSource link) {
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

    void stop() {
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
            public boolean hasPending(Message2 message) {
                return true;
            }

            @Override
            public boolean accept(Message2 message) {
                BusFrame frame = (BusFrame) message;
                byte[] payload = frame.isRequest() ? answer.apply(frame) : null;
                return payload != null && connection.route(frame.withPayload(payload));
            }
        };
    }
}
