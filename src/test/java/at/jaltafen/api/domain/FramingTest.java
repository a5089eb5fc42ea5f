/*
 * Checks three things. A request frames into bytes that read back with the same header and
 * payload. A contract function payload holds index, type, size and input in that order. A signed
 * transaction's transaction and signature survive a byte round trip.
 */
package at.jaltafen.api.domain;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import at.jaltafen.api.domain.qearn.request.GetUserLockInfo;
import at.jaltafen.api.domain.qearn.request.UnlockRequest;
import at.jaltafen.api.domain.qearn.Qearn;
import at.jaltafen.api.domain.std.SignedTransaction;
import at.jaltafen.api.domain.std.request.RequestTickData;
import at.jaltafen.api.service.TransactionService;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.jupiter.api.Test;

class FramingTest {

    @Test
    void toMessage_readsBackWithTheSameHeaderAndPayload() {
        JaltafenMessage message = RequestTickData.builder().tick(77).build().toMessage();

        // The buffer is marked big-endian on purpose: fromBytes switches it to little-endian, and
        // the header must still read back equal.
        JaltafenMessage read = JaltafenMessage.fromBytes(ByteBuffer.wrap(message.toBytes()).order(ByteOrder.BIG_ENDIAN));

        assertEquals(message.getHeader(), read.getHeader());
        // 8 header bytes plus a 4-byte tick.
        assertEquals(12, read.getHeader().getSize());
        assertEquals(MessageType.REQUEST_TICK_DATA, read.getHeader().getType());
        // Non-broadcast requests draw a dejavu between 1 and Integer.MAX_VALUE - 1, so it is never
        // zero.
        assertNotEquals(0, read.getHeader().getDejavu());
        assertArrayEquals(new byte[]{77, 0, 0, 0}, read.getPayload());
    }

    @Test
    void contractFunctionPayload_holdsIndexTypeSizeAndInput() {
        byte[] publicKey = new byte[32];
        publicKey[0] = 5;
        GetUserLockInfo request = GetUserLockInfo.builder().publicKey(publicKey).epoch(150).build();

        ByteBuffer payload = ByteBuffer.wrap(request.toMessage().getPayload()).order(ByteOrder.LITTLE_ENDIAN);

        assertEquals(Qearn.CONTRACT_INDEX, payload.getInt());
        assertEquals(Qearn.Function.QEARN_GET_USER_LOCKED_INFO.getCode(), payload.getShort());
        // The input size of 36 is a 32-byte public key plus a 4-byte epoch.
        assertEquals(36, payload.getShort());
        assertEquals(5, payload.get());
        // Skips the key's other 31 bytes to reach the epoch, which must be the last field.
        assertEquals(150, payload.position(payload.position() + 31).getInt());
        assertEquals(0, payload.remaining());
    }

    @Test
    void signedTransaction_fromBytesKeepsEveryField() {
        UnlockRequest unlock = UnlockRequest.builder().amount(7).epoch(150).build();
        // A seed of 55 'b' letters passes the seed check.
        SignedTransaction signed = new TransactionService().createTransaction(9, "b".repeat(55), Qearn.ADDRESS,
                unlock.getAmount(), unlock.getInputType(), unlock.toBytes());

        SignedTransaction read = SignedTransaction.fromBytes(signed.toBytes());

        // The parts are compared separately because fromBytes leaves transactionHash unset, so
        // whole-object equality would differ on the hash alone.
        assertEquals(signed.getTransaction(), read.getTransaction());
        assertArrayEquals(signed.getSignature(), read.getSignature());
    }
}
