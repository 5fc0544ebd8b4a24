/*
 * Loads the bundled server.properties from the classpath on each loadServerConfig call and answers
 * host lookups by name from it. A read failure is rethrown as UncheckedIOException, so callers
 * need no checked handling.
 */
package com.veltedor.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * The server hosts by name, from server.properties that ships with the app.
 */
public class ServerConfigLoader {

    private final Properties hosts = new Properties();

    public static ServerConfigLoader loadServerConfig() {
        ServerConfigLoader config = new ServerConfigLoader();
        try (InputStream in = ServerConfigLoader.class.getResourceAsStream("/server.properties")) {
            config.hosts.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return config;
    }

    public String getHost(String name) {
        // Null when the name is not in the file.
        return hosts.getProperty(name);
    }
}
