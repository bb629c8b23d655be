package com.obvivan.tools.chat;

import android.content.Context;

import com.obvivan.tools.base.util.prefs.SpUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.junit.rules.ExternalResource;

/**
 * Test helper: Debian's prosody on a free loopback port, from a config written in a temp dir, with
 * TLS required on a self-signed certificate for the chat's XMPP domain, a MUC service on
 * muc.DOMAIN and the accounts of the chat logins that the HTTP stand-in answers (1001 and 2001,
 * password 123456).
 */
public final class LocalXmppServer extends ExternalResource {
    public static final String DOMAIN = "im.chatservice.example";
    public static final String PASSWORD = "123456";
    private File dir;
    private Process process;
    private int port;

    @Override
    protected void before() throws Exception {
        start();
    }

    @Override
    protected void after() {
        stop();
    }

    /** Starts the server on a new free port; the start command can use it outside JUnit too. */
    public void start() throws Exception {
        dir = Files.createTempDirectory("prosody").toFile();
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        run("openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "2", "-subj", "/CN=" + DOMAIN,
                "-addext", "subjectAltName=DNS:" + DOMAIN + ",DNS:muc." + DOMAIN,
                "-keyout", path("key.pem"), "-out", path("cert.pem"));
        KeyStore trust = KeyStore.getInstance("JKS");
        trust.load(null, null);
        try (InputStream in = new FileInputStream(path("cert.pem"))) {
            trust.setCertificateEntry(DOMAIN, CertificateFactory.getInstance("X.509").generateCertificate(in));
        }
        try (OutputStream out = new FileOutputStream(path("truststore.jks"))) {
            trust.store(out, "changeit".toCharArray());
        }
        File accounts = new File(dir, "data/" + DOMAIN.replace(".", "%2e") + "/accounts");
        accounts.mkdirs();
        for (String user : new String[]{"1001", "2001"}) {
            write(new File(accounts, user + ".dat"), "return { [\"password\"] = \"" + PASSWORD + "\"; };\n");
        }
        write(new File(dir, "prosody.cfg.lua"), "run_as_root = true\n"
                + "pidfile = \"" + path("prosody.pid") + "\"\n"
                + "data_path = \"" + path("data") + "\"\n"
                + "certificates = \"" + dir + "\"\n"
                + "log = { { levels = { min = \"info\" }, to = \"file\", filename = \"" + path("prosody.log") + "\" } }\n"
                + "modules_enabled = { \"roster\", \"saslauth\", \"tls\", \"disco\", \"ping\", \"smacks\", \"carbons\", \"posix\" }\n"
                + "c2s_ports = { " + port + " }\n"
                + "c2s_interfaces = { \"127.0.0.1\" }\n"
                + "c2s_direct_tls_ports = { }\nlegacy_ssl_ports = { }\ns2s_ports = { }\ns2s_direct_tls_ports = { }\n"
                + "component_ports = { }\nhttp_ports = { }\nhttps_ports = { }\n"
                + "authentication = \"internal_plain\"\n"
                + "storage = \"internal\"\n"
                + "c2s_require_encryption = true\n"
                + "ssl = { key = \"" + path("key.pem") + "\", certificate = \"" + path("cert.pem") + "\" }\n"
                + "VirtualHost \"" + DOMAIN + "\"\n"
                + "Component \"muc." + DOMAIN + "\" \"muc\"\n"
                + "    muc_room_locking = false\n");
        process = new ProcessBuilder("/usr/bin/prosody", "--config", path("prosody.cfg.lua"), "-F")
                .redirectErrorStream(true).redirectOutput(new File(dir, "prosody.out")).start();
        long deadline = System.currentTimeMillis() + 10000L;
        while (true) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException e) {
                if (!process.isAlive() || System.currentTimeMillis() > deadline) {
                    throw new IllegalStateException("prosody did not start: " + new String(
                            Files.readAllBytes(new File(dir, "prosody.out").toPath()), StandardCharsets.UTF_8));
                }
                Thread.sleep(50L);
            }
        }
    }

    public void stop() {
        if (process != null) {
            process.destroy();
            try {
                process.waitFor(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        try {
            Files.walk(dir.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            // left in the temp dir
        }
    }

    /** Points the chat's XMPP settings at this server. */
    public void pointAt(Context context) {
        pointAt(context, port, path("truststore.jks"));
    }

    /** The same from the start command, which has the port and trust store as system properties. */
    public static void pointAt(Context context, int port, String truststore) {
        SpUtil.putString(context, "xmpp_host", "127.0.0.1");
        SpUtil.putInt(context, "xmpp_port", port);
        SpUtil.putString(context, "xmpp_truststore", truststore);
    }

    public String describe() {
        return port + " " + path("truststore.jks");
    }

    /** A client of this server, logged in as user with resource "test". */
    public XMPPConnection login(String user) throws XMPPException {
        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", port, DOMAIN);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
        config.setTruststorePath(path("truststore.jks"));
        XMPPConnection connection = new XMPPConnection(config);
        connection.connect();
        connection.login(user, PASSWORD, "test");
        return connection;
    }

    private String path(String name) {
        return new File(dir, name).getAbsolutePath();
    }

    private static void write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private void run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("failed: " + String.join(" ", command));
        }
    }
}
