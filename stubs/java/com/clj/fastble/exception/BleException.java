/* Stand-in for FastBle (com.clj.fastble), not served: why a scan, connect, write or notify failed. */
package com.clj.fastble.exception;

public class BleException extends Exception {

    public BleException(String description) {
        super(description);
    }
}
