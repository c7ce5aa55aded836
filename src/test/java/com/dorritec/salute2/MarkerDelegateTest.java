/*
 * Feeds a null binder, a local binder registered under MARKER and RemoteMarker objects to e.a and
 * b.a, and checks what comes back. RemoteMarker answers through onTransact with fixed replies.
 */
package com.dorritec.salute2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.maps.model.a.IMarkerDelegate;
import com.google.android.gms.maps.model.a.b;
import com.google.android.gms.maps.model.a.e;

import org.junit.Test;

/** The marker delegates of the library's model.a package. */
public class MarkerDelegateTest extends AppTest {

    /**
     * The interface descriptor that both the local delegate and RemoteMarker use; enforceInterface
     * rejects a call written under another one.
     */
    static final String MARKER = "com.google.android.gms.maps.model.internal.IMarkerDelegate";

    /** A marker in another process: answers its id to 17 and whether the other is itself to 16. */
    static class RemoteMarker extends Binder {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface(MARKER);
            reply.writeNoException();
            // Code 17 answers 42. Any other code reads one binder from the call and answers 1 only
            // when that binder is this object.
            reply.writeInt(code == 17 ? 42 : data.readStrongBinder() == this ? 1 : 0);
            return true;
        }
    }

    @Test
    public void nullAndLocalDelegatesComeBackAsTheyAre() {
        assertNull(e.a((IBinder) null));
        assertNull(b.a((IBinder) null));

        e local = new e() {
            public int a() {
                return 7;
            }

            public boolean a(IMarkerDelegate other) {
                return false;
            }
        };
        // Registers local under MARKER, so a lookup of that descriptor on this binder finds the
        // object itself.
        local.attachInterface(local, MARKER);
        assertSame(local, e.a((IBinder) local));
    }

    @Test
    public void remoteMarkerIsAskedThroughTheProxy() {
        RemoteMarker remote = new RemoteMarker();
        IMarkerDelegate proxy = e.a(remote);

        // 42 is RemoteMarker's answer to code 17, so this passes only if the call went through its
        // onTransact.
        assertEquals(42, proxy.a());
        assertTrue(proxy.a(proxy));
        assertFalse(proxy.a(e.a(new RemoteMarker())));
        assertFalse(proxy.a((IMarkerDelegate) null));
        assertTrue(b.a(remote) != null);
    }
}
