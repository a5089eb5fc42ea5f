/*
 * Network settings bean: port, maximum tick delay and refresh interval.
 */
package at.jaltafen.api.properties;

import java.time.Duration;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class NetworkProperties {
    int port;
    int maxTickDelay;
    /**
     * Sixty seconds applies only through the no-argument constructor; the all-arguments
     * constructor overwrites it.
     */
    Duration refreshInterval = Duration.ofSeconds(60);
}
