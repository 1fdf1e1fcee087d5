package com.intuit.ems.iopm.testsupport;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs the stand-in servers of stubs/ as their own processes, once per JVM (use as a {@code @ClassRule} or call
 * {@link #start()}); they stop when the JVM exits. A server whose address already answers is reused. Each server's
 * console goes to build/app/target/standins/&lt;name&gt;.log, which {@link Server#lines()} and
 * {@link Server#awaitLine} read, e.g. the identity server's {@code CODE <username> <channel> <code>} lines.
 */
public class StandIns extends ExternalResource {
    public static final Server PAYROLL = new Server("payroll", "stubs/payroll/PayrollServer.java", "127.0.0.6");
    public static final Server IDENTITY = new Server("identity", "stubs/identity/IdentityServer.java", "127.0.0.5");

    @Override
    protected void before() throws Exception {
        start();
    }

    public static void start() throws Exception {
        PAYROLL.start();
        IDENTITY.start();
    }

    public static final class Server {
        public final String name, host;
        private final String source;
        private final File root = Paths.get(System.getProperty("project.root", ".")).toAbsolutePath().normalize().toFile(), log;
        private Process process;

        Server(String name, String source, String host) {
            this.name = name;
            this.source = source;
            this.host = host;
            log = new File(root, "build/app/target/standins/" + name + ".log");
        }

        synchronized void start() throws Exception {
            if (process != null || answers()) return;
            log.getParentFile().mkdirs();
            process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "--add-opens", "jdk.httpserver/com.sun.net.httpserver=ALL-UNNAMED", source)
                    .directory(root).redirectErrorStream(true).redirectOutput(log).start();
            Process started = process;
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                started.destroy();
                try {
                    started.waitFor(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }));
            awaitLine(new File(source).getName().replace(".java", " listening"), 0);
        }

        private boolean answers() {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(host, 443), 500);
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        /** The complete lines that the server has printed so far. */
        public List<String> lines() throws IOException {
            String text = log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
            List<String> lines = new ArrayList<>(Arrays.asList(text.split("\n", -1)));
            lines.remove(lines.size() - 1); // not yet ended by a newline
            return lines;
        }

        /** Waits up to a minute for a line starting with {@code prefix} at index {@code from} or later; returns the latest. */
        public String awaitLine(String prefix, int from) throws Exception {
            for (long end = System.nanoTime() + TimeUnit.MINUTES.toNanos(1); System.nanoTime() < end; Thread.sleep(100)) {
                List<String> lines = lines();
                for (int i = lines.size() - 1; i >= from; i--) {
                    if (lines.get(i).startsWith(prefix)) return lines.get(i);
                }
                if (process != null && !process.isAlive()) break;
            }
            throw new IllegalStateException("No line \"" + prefix + "\" from the " + name + " stand-in; its log " + log + ":\n" + String.join("\n", lines()));
        }
    }
}
