/*
 * Lombok @Data bean holding the configured computor host strings.
 */
package at.jaltafen.api.properties;

import lombok.Data;

@Data
public class ComputorProperties {
    String[] hosts;
}
