/*
 * Gathers codec-string builders, a layout helper and an instance that fills several roles.
 * avcCodecString and hevcCodecString format profile, tier and level data as avc1 and hvc1 strings,
 * and the HEVC one reads every field in a fixed order from one BitReader. applyConstraints pins a
 * widget's edges at fixed offsets from its container in an EquationSystem and stores the resulting
 * position and size on the widget. The instances act as a cipher factory, a factory for one stream
 * extractor, a consumer that releases what it gets and a settings supplier, while the three sink
 * methods throw.
 */
package app.platform.helpers;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

import flags.FlagSuppliers;
import measurement.FlagDefinitions;
import measurement.FlagHolder;
import measurement.FlagSupplier;
import solver.EquationSystem;
import widgets.Anchor;
import widgets.Widget;
import widgets.WidgetContainer;

public class CodecStringUtil implements ExtractorFactory, CipherFactory, ExtractorSink, ObjectConsumer, FlagSupplier
{
    public static final byte[] startCode;
    /**
     * Indexed by the two-bit value that hevcCodecString reads, so it must keep four entries; index
     * 0 puts nothing before the profile number.
     */
    public static final String[] suffixes;
    public static final ObjectConsumer instance;
    public static final TypedCallback pool;
    public static final CodecStringUtil INSTANCE;
    /**
     * Assigned in the later static block, which runs after the first one, so it is still null
     * while the first block runs.
     */
    public static boolean[] flags;
    
    static {
        startCode = new byte[] { 0, 0, 0, 1 };
        suffixes = new String[] { "", "A", "B", "C" };
        instance = new CodecStringUtil();
        pool = new TypedCallback(2);
        INSTANCE = new CodecStringUtil();
    }
    
    /**
     * Each axis is handled only when the container's behavior for that axis is not 2 and the
     * widget's is 4. Both resolutions are first reset to -1, so a skipped axis reads -1.
     */
    public static void applyConstraints(final WidgetContainer container, final EquationSystem system, final Widget widget) {
        widget.horizontalResolution = -1;
        widget.verticalResolution = -1;
        // Index 0 is the horizontal axis, and both edges become fixed equalities. Example:
        // container width 400 with margins 16 and 24 gives left 16, right 376 and width 360.
        if (container.dimensionBehaviors[0] != 2 && widget.dimensionBehaviors[0] == 4) {
            final int left = widget.left.margin;
            final int right = container.getWidth() - widget.right.margin;
            final Anchor leftAnchor = widget.left;
            leftAnchor.variable = system.createObjectVariable(leftAnchor);
            final Anchor rightAnchor = widget.right;
            rightAnchor.variable = system.createObjectVariable(rightAnchor);
            system.addEquality(widget.left.variable, left);
            system.addEquality(widget.right.variable, right);
            widget.horizontalResolution = 2;
            widget.x = left;
            final int width = right - left;
            widget.width = width;
            // A larger minimum only widens the stored width; the equalities already added still
            // pin both anchors at their computed positions.
            final int minWidth = widget.minWidth;
            if (width < minWidth) {
                widget.width = minWidth;
            }
        }
        if (container.dimensionBehaviors[1] != 2 && widget.dimensionBehaviors[1] == 4) {
            final int top = widget.top.margin;
            final int bottom = container.getHeight() - widget.bottom.margin;
            final Anchor topAnchor = widget.top;
            topAnchor.variable = system.createObjectVariable(topAnchor);
            final Anchor bottomAnchor = widget.bottom;
            bottomAnchor.variable = system.createObjectVariable(bottomAnchor);
            system.addEquality(widget.top.variable, top);
            system.addEquality(widget.bottom.variable, bottom);
            // The baseline gets its own equality, top plus baselineDistance, only when that
            // distance is positive or visibility is 8.
            if (widget.baselineDistance > 0 || widget.visibility == 8) {
                final Anchor baselineAnchor = widget.baseline;
                baselineAnchor.variable = system.createObjectVariable(baselineAnchor);
                system.addEquality(widget.baseline.variable, top + widget.baselineDistance);
            }
            widget.verticalResolution = 2;
            widget.y = top;
            final int height = bottom - top;
            widget.height = height;
            final int minHeight = widget.minHeight;
            if (height < minHeight) {
                widget.height = minHeight;
            }
        }
    }
    
    /**
     * Each argument prints as at least two uppercase hex digits, so (100, 0, 31) gives
     * avc1.64001F; values above 255 print more digits.
     */
    public static String avcCodecString(final int i, final int j, final int k) {
        return String.format("avc1.%02X%02X%02X", i, j, k);
    }
    
    /**
     * After skipping 24 bits it reads, in stream order, a 2-bit space index, the tier bit, a 5-bit
     * profile, 32 compatibility bits, six constraint bytes and an 8-bit level, so the reader must
     * start at the first skipped bit.
     */
    public static String hevcCodecString(final BitReader bits) {
        bits.skipBits(24);
        char tier = '\0';
        final int spaceIndex = bits.readBits(2);
        final boolean highTier = bits.readBit();
        final int profile = bits.readBits(5);
        int compatibilityFlags = 0;
        // The first bit read becomes bit 0, which reverses the order: if only the second bit in
        // the stream is set, the mask is 2 and prints as 2.
        for (int i = 0; i < 32; ++i) {
            if (bits.readBit()) {
                compatibilityFlags |= 1 << i;
            }
        }
        final int[] constraints = new int[6];
        for (int j = 0; j < 6; ++j) {
            constraints[j] = bits.readBits(8);
        }
        final int level = bits.readBits(8);
        final String[] suffixes = CodecStringUtil.suffixes;
        final Integer value = compatibilityFlags;
        if (highTier) {
            tier = 'H';
        }
        else {
            tier = 'L';
        }
        // Example: space index 0, profile 1, mask 2, a clear tier bit and level 93 give
        // hvc1.1.2.L93.
        final StringBuilder sb = new StringBuilder(FormatUtil.formatInvariant("hvc1.%s%d.%X.%c%d", suffixes[spaceIndex], profile, value, tier, level));
        // Trailing zero constraint bytes are left out.
        int constraintCount = 0;
        // Scans back from the last byte to the highest nonzero one. Bytes 0x90 followed by five
        // zeros give a count of 1 and append .90, and six zero bytes append nothing.
        for (int k = 6; k > 0; --k) {
            if (constraints[k - 1] != 0) {
                constraintCount = k;
                break;
            }
        }
        for (int l = 0; l < constraintCount; ++l) {
            sb.append(String.format(".%02X", constraints[l]));
        }
        return sb.toString();
    }
    
    /**
     * A null provider falls back to the default lookup, and lookup failures propagate as the
     * declared exceptions.
     */
    @Override
    public Object getCipher(final String s, final Provider provider) throws NoSuchAlgorithmException, NoSuchPaddingException {
        if (provider == null) {
            return Cipher.getInstance(s);
        }
        return Cipher.getInstance(s, provider);
    }
    
    /**
     * True only when every bit of flag is set in value. With flag equal to 0 it is always true.
     */
    public static final boolean hasFlag(final int value, final int flag) {
        return (value & flag) == flag;
    }
    
    /**
     * reset, bind and lookup all throw UnsupportedOperationException, so an instance cannot be
     * used as a working extractor sink.
     */
    @Override
    public void reset() {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public void bind(final SeekTable seekTable) {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public TrackSink lookup(final int n, final int n2) {
        throw new UnsupportedOperationException();
    }
    
    /**
     * The argument must be Releasable; any other object fails with ClassCastException before
     * release is reached.
     */
    @Override
    public void accept(final Object o) {
        ((Releasable)o).release();
    }
    
    @Override
    public Object fetchSettings() {
        final FlagHolder holder = FlagDefinitions.holder;
        return FlagSuppliers.supplier.fetchSettings().resolve();
    }
    
    /**
     * Each call builds a new one-element array with a new DefaultStreamExtractor, so callers never
     * share an extractor.
     */
    @Override
    public StreamExtractor[] createModules() {
        final StreamExtractor[] array = new StreamExtractor[1];
        int i = 0;
        while (i < 1) {
            array[i] = new DefaultStreamExtractor();
            ++i;
        }
        return array;
    }
    
    static {
        CodecStringUtil.flags = new boolean[3];
    }
}
