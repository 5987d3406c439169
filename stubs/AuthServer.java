// Stand-in for the app's authentication API server, which can't be had here (JDK only).
// It answers a POST of AuthData JSON with fresh random tokens, encrypted with the client-auth key
// (AES-GCM, base64 of a 12-byte IV followed by the ciphertext), as {"encryptedResponse": ...};
// a request without a userId gets 400.
// Run: java stubs/AuthServer.java PORT KEY_BASE64
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AuthServer {
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("AuthServer on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    public static HttpServer start(int port, String keyBase64) throws IOException {
        byte[] key = Base64.getDecoder().decode(keyBase64);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            int status = 400;
            String answer = "{\"error\":\"userId missing\"}";
            if ("POST".equals(exchange.getRequestMethod()) && body.matches("(?s).*\"userId\"\\s*:\\s*\"[^\"]+\".*")) {
                String tokens = "{\"accessToken\":\"" + UUID.randomUUID()
                        + "\",\"refreshToken\":\"" + UUID.randomUUID() + "\"}";
                answer = "{\"encryptedResponse\":\"" + encrypt(tokens, key) + "\"}";
                status = 200;
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    static String encrypt(String text, byte[] key) throws IOException {
        try {
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
