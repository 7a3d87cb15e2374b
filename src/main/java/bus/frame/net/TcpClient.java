package bus.frame.net;

import bus.frame.sender.FrameSender;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bus stack over a TCP connection to a device simulator (the mock-over-TCP path): the chunks travel
 * as on the serial link. The host and port are the settings mnb.host and mnb.port (system
 * properties, default this machine, port 5780). launch() connects, sends the name and version line
 * and starts reading; stop() closes the connection.
 */
public class TcpClient extends FrameSender {

    private static final Logger log = LoggerFactory.getLogger(TcpClient.class);

    private final String name;
    private final String version;
    private volatile Socket socket;

    public TcpClient(String name, String version, int address, boolean trace) {
        super(address, 0, trace);
        this.name = name;
        this.version = version;
    }

    @Override
    public void launch() {
        super.launch();
        try {
            Socket connected = new Socket(System.getProperty("mnb.host", "localhost"), Integer.getInteger("mnb.port", 5780));
            final OutputStream out = connected.getOutputStream();
            out.write((name + " " + version + "\n").getBytes("UTF-8"));
            setTransmitter(data -> {
                try {
                    out.write(data);
                    out.flush();
                    return true;
                } catch (IOException e) {
                    return false;
                }
            });
            socket = connected;
            final InputStream in = connected.getInputStream();
            Thread reader = new Thread(() -> {
                byte[] buffer = new byte[256];
                try {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        byte[] data = new byte[n];
                        System.arraycopy(buffer, 0, data, 0, n);
                        receiveData(data);
                    }
                } catch (IOException e) {
                    log.debug("connection closed: {}", e.toString());
                }
            }, name);
            reader.setDaemon(true);
            reader.start();
        } catch (IOException e) {
            log.error(e.toString(), e);
        }
    }

    @Override
    public void stop() {
        super.stop();
        Socket connected = socket;
        socket = null;
        try {
            if (connected != null) {
                connected.close();
            }
        } catch (IOException e) {
            log.error(e.toString(), e);
        }
    }
}
