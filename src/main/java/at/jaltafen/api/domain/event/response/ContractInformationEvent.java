/*
 * The fields that every contract log record starts with: the contract index and the record type.
 */
package at.jaltafen.api.domain.event.response;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

@Getter
@ToString
@EqualsAndHashCode
@SuperBuilder
public class ContractInformationEvent {

    private final int contractIndex;
    private final int type;
}
