/*
 * Creates a reactor-netty TcpClient for a host and port with a 3-second connect timeout, TCP fast
 * open and DEBUG wiretap logging. Each connection gets the packet frame decoder.
 */
package at.jaltafen.api.tcp;

import io.netty.channel.ChannelOption;
import io.netty.handler.logging.LogLevel;

import java.time.Duration;

import lombok.extern.slf4j.Slf4j;

import reactor.netty.tcp.TcpClient;

@Slf4j
public class TcpClientFactory {

    public static TcpClient tcpClient(String host, int port) {
        return TcpClient.create()
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, (int) Duration.ofSeconds(3).toMillis())
                .option(ChannelOption.TCP_FASTOPEN_CONNECT, true)
                .wiretap("at.jaltafen.api.tcp", LogLevel.DEBUG)
                .doOnConnected(connection -> {
                    // Adding the decoder first puts it ahead of the other pipeline handlers, so
                    // they receive whole packets rather than arbitrary byte chunks.
                    connection.addHandlerFirst("jaltafen-frame-decoder", new JaltafenHeaderFrameDecoder());
                })
                .host(host)
                .port(port);
    }
}
