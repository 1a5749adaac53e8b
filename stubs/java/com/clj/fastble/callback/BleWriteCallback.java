/* Stand-in for FastBle (com.clj.fastble), not served: result of a characteristic write, on the
 * main thread (the data goes out as one packet: current = total = 1). */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleWriteCallback {

    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
