package server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the streaming backend server at streaming.example:9061: serves Backend's REST API
 * and the socket.io events on one port. Start it with `mvn -q compile exec:java` (port 9061, or
 * -Dexec.args=PORT) and point the app at it with -Dbackend.url=http://localhost:PORT.
 */
public class BackendServer {
    public final Backend backend = new Backend();
    public final int port;
    private final SocketIOServer socketServer;

    public BackendServer(int port) {
        this.port = port;
        Configuration configuration = new Configuration();
        configuration.setPort(port);
        configuration.setAllowCustomRequests(true);
        socketServer = new SocketIOServer(configuration);
        socketServer.setPipelineFactory(new SocketIOChannelInitializer() {
            @Override
            protected void addSocketioHandlers(ChannelPipeline pipeline) {
                super.addSocketioHandlers(pipeline);
                pipeline.addBefore(WRONG_URL_HANDLER, "rest", new RestHandler());
            }
        });
        // "join" and "leave" carry the credentials: a logged-in user's sockets share a room
        socketServer.addEventListener("join", String.class, (client, credentials, ack) -> {
            Backend.User user = userOf(credentials);
            if (user != null) {
                client.joinRoom(user.id);
            }
        });
        socketServer.addEventListener("leave", String.class, (client, credentials, ack) -> {
            Backend.User user = userOf(credentials);
            if (user != null) {
                client.leaveRoom(user.id);
            }
        });
        // a new login tells the user's other sessions, which then check their token
        backend.setLoginListener(user -> socketServer.getRoomOperations(user.id).sendEvent("loginUser", Map.of("userId", user.id)));
    }

    private Backend.User userOf(String credentials) {
        JsonObject json = JsonParser.parseString(credentials).getAsJsonObject();
        return backend.authenticate(json.get("userId").getAsString(), json.get("token").getAsString());
    }

    /** Whether one of the user's sockets has joined (and not left) a live meeting. */
    public boolean isWatching(String userId) {
        return !socketServer.getRoomOperations(userId).getClients().isEmpty();
    }

    /** Tells every socket that the scheduled meeting's video is not live. */
    public void endLive(String scheduleId) {
        socketServer.getBroadcastOperations().sendEvent("noVideo",
                Map.of("isVideo", false, "isLive", false, "scheduleId", scheduleId));
    }

    /** A server on a free port of this machine. */
    public static BackendServer onFreePort() throws IOException {
        try (ServerSocket probe = new ServerSocket(0)) {
            return new BackendServer(probe.getLocalPort());
        }
    }

    public void start() {
        socketServer.start();
    }

    public void stop() {
        socketServer.stop();
    }

    public String baseUrl() {
        return "http://localhost:" + port;
    }

    /** Answers the HTTP requests that are not socket.io's from Backend. */
    private final class RestHandler extends SimpleChannelInboundHandler<FullHttpRequest> {
        @Override
        protected void channelRead0(ChannelHandlerContext context, FullHttpRequest request) {
            Backend.Answer answer;
            try {
                String path = new QueryStringDecoder(request.uri()).path();
                answer = backend.handle(request.method().name(), path, request.content().toString(StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                answer = Backend.message(400, "Bad request: " + e.getMessage());
            }
            FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1,
                    HttpResponseStatus.valueOf(answer.status), Unpooled.copiedBuffer(answer.json, StandardCharsets.UTF_8));
            response.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json; charset=utf-8");
            response.headers().setInt(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes());
            context.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
        }
    }

    public static void main(String[] args) {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 9061);
        server.start();
        System.out.println("Stand-in backend listening on " + server.baseUrl());
    }
}
