/*
 * Checks the BinderStub and BinderProxy base classes through an echo pair: the proxy writes the
 * interface token and a string, the stub records code, string and flags. The proxy holds the stub
 * object directly, so each call runs synchronously before the assertions.
 */
package app.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BinderIpcTest {
    static final String DESCRIPTOR = "app.ipc.IEcho";

    static class EchoStub extends BinderStub {
        final List<String> calls = new ArrayList<>();

        EchoStub() {
            super(DESCRIPTOR);
        }

        @Override
        protected boolean handleTransaction(int code, Parcel request, Parcel reply, int flags) {
            calls.add(code + ":" + request.readString() + ":" + flags);
            // Guarded because reply can be null, as for a one-way call with nothing to answer.
            if (reply != null) {
                reply.writeNoException();
            }
            return true;
        }
    }

    static class EchoProxy extends BinderProxy {
        final String token;

        EchoProxy(IBinder binder, String token) {
            super(binder, token);
            this.token = token;
        }

        void send(int code, String text) throws RemoteException {
            Parcel request = obtainRequest();
            request.writeString(text);
            transactAndRead(code, request);
        }

        void post(String text) {
            Parcel request = obtainRequest();
            request.writeString(text);
            // The 7 given here does not reach the stub; the test below shows one-way calls arrive
            // as FIRST_CALL_TRANSACTION.
            transactOneway(7, request);
        }
    }

    @Test
    public void proxyReachesStubAndOnewayUsesFirstCall() throws Exception {
        EchoStub stub = new EchoStub();
        new EchoProxy(stub, DESCRIPTOR).send(5, "hello");
        new EchoProxy(stub, DESCRIPTOR).post("later");
        // A two-way send keeps its own code and flags 0.
        assertEquals("5:hello:0", stub.calls.get(0));
        assertEquals(IBinder.FIRST_CALL_TRANSACTION + ":later:" + IBinder.FLAG_ONEWAY, stub.calls.get(1));
    }

    @Test
    public void wrongInterfaceTokenIsRefused() {
        EchoStub stub = new EchoStub();
        boolean refused = false;
        try {
            // The token differs from the stub's descriptor, so the stub refuses the call before
            // handleTransaction, which the empty call list confirms.
            new EchoProxy(stub, "app.ipc.IOther").send(5, "hello");
        } catch (SecurityException | RemoteException e) {
            refused = true;
        }
        assertTrue(refused);
        assertTrue(stub.calls.isEmpty());
    }
}
