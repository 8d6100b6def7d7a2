/*
 * Keeps three 32-bit state words that are set to fixed starting values and then mixed with seed
 * bytes by reset. Each mixed byte updates stateA by CRC, feeds its low byte into a multiply-add
 * step on stateB, and folds stateB's top byte into stateC by CRC. nextByte derives a byte from
 * stateC's low 16 bits without changing state.
 */
package JalmeLia;

class ByteMixer {
    private int stateA = 0;
    private int stateB = 0;
    private int stateC = 0;

    public ByteMixer() {
    }

    public ByteMixer(byte[] initialData) {
        reset(initialData);
    }

    public void reset(byte[] initialData) {
        this.stateA = 305419896;
        this.stateB = 591751049;
        this.stateC = 878082192;
        mixBytes(initialData);
    }

    public byte nextByte() {
        // OR with 2 keeps temp nonzero, so the product never collapses to zero.
        int temp = stateC & 65535 | 2;
        return (byte) ((temp * (temp ^ 1)) >> 8);
    }

    public void mixByte(byte input) {
        this.stateA = CrcUpdater.update(this.stateA, input);
        this.stateB += this.stateA & 255;
        this.stateB = (this.stateB * 134775813) + 1;
        this.stateC = CrcUpdater.update(this.stateC, (byte) (this.stateB >> 24));
    }

    public void mixBytes(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            mixByte(data[i]);
        }
    }
}
