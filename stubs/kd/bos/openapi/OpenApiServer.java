/*
 * Stand-in for the host platform's open API server. It does the host's part of calling a custom
 * API over HTTP and no more: for each public method marked @ApiPostMapping in a class marked
 * @ApiController, it serves POST <ApiMapping value><ApiPostMapping value> on localhost, at the port
 * in system property openapi.port (default 8080). The body is a JSON object with one key per
 * parameter name; the answer is the method's return value as JSON.
 */
package kd.bos.openapi;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import com.fasterxml.jackson.core.JacksonException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.result.CustomApiResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenApiServer {

    private static final Logger LOGGER = LoggerFactory.getLogger(OpenApiServer.class);
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final Map<String, Method> routes = new HashMap<>();
    private final Map<Method, Object> controllers = new HashMap<>();

    public static void main(String[] args) throws Exception {
        OpenApiServer server = new OpenApiServer();
        for (String className : args) {
            server.register(Class.forName(className));
        }
        int port = Integer.getInteger("openapi.port", 8080);
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", server::handle);
        http.start();
        LOGGER.info("open API server on http://localhost:{}{}", port, server.routes.keySet());
    }

    private void register(Class<?> type) throws ReflectiveOperationException {
        if (!type.isAnnotationPresent(ApiController.class)) {
            return;
        }
        ApiMapping mapping = type.getAnnotation(ApiMapping.class);
        String prefix = mapping == null ? "" : mapping.value();
        Object controller = type.getDeclaredConstructor().newInstance();
        for (Method method : type.getMethods()) {
            ApiPostMapping post = method.getAnnotation(ApiPostMapping.class);
            if (post != null) {
                routes.put(prefix + post.value(), method);
                controllers.put(method, controller);
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Method method = routes.get(exchange.getRequestURI().getPath());
        if (method == null || !"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 404, failure("no API at " + exchange.getRequestURI().getPath()));
            return;
        }
        Object[] args;
        try {
            JsonNode body = MAPPER.readTree(exchange.getRequestBody());
            Parameter[] parameters = method.getParameters();
            args = new Object[parameters.length];
            for (int i = 0; i < parameters.length; i++) {
                JsonNode value = body == null ? null : body.get(parameters[i].getName());
                args[i] = value == null ? null
                        : MAPPER.readValue(MAPPER.treeAsTokens(value), MAPPER.constructType(parameters[i].getParameterizedType()));
            }
        } catch (JacksonException e) {
            answer(exchange, 400, failure(e.getOriginalMessage()));
            return;
        }
        try {
            answer(exchange, 200, method.invoke(controllers.get(method), args));
        } catch (InvocationTargetException e) {
            answer(exchange, 500, failure(e.getCause().getMessage()));
        } catch (IllegalAccessException e) {
            answer(exchange, 500, failure(e.getMessage()));
        }
    }

    private static CustomApiResult<Object> failure(String message) {
        CustomApiResult<Object> result = new CustomApiResult<>();
        result.setStatus(false);
        result.setMessage(message);
        return result;
    }

    private static void answer(HttpExchange exchange, int code, Object value) throws IOException {
        byte[] bytes = MAPPER.writeValueAsBytes(value);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
