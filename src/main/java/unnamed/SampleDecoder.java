/*
 * Turns one XML element that describes a numeric field into a decoder for raw sample bytes. The
 * constructor reads the type attribute (Float, Integer or ScaledInteger) and derives the bit
 * width. It keeps the minimum in offset, the maximum in count, the scale in factor and the offset
 * attribute in bias, and takes a default value from the element text. createReader then wraps a
 * `ByteBuffer` in a `ValueStream` whose supplier pulls one raw word per call and maps it through
 * scaleValue, plus offsetValue for ScaledInteger. Integer widths other than 8, 16, 32 or 64 go to
 * a `PackedValueStream`.
 */
package unnamed;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;
import java.util.function.Supplier;

import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

class SampleDecoder {
	String nodeName;
	private String type;
	private int bitWidth = 0;
	double factor = 1.0;
	long offset = 0;
	long count = 0;
	private double bias = 0.0;
	private boolean hasNegative = false;
	private Number value;
	
	public SampleDecoder(Element node) {
		this.nodeName = node.getNodeName();

		value = 0;
		if(!node.hasAttribute("type"))
			return;

		type = node.getAttribute("type");
		String valueStr = node.getTextContent();

		if(node.hasAttribute("offset"))
			bias = Double.valueOf(node.getAttribute("offset"));
		
		// Width defaults to 64 bits; only an explicit single precision selects 32, and an unknown
		// precision is logged and also falls back to 64.
		if(type.equals("Float")) {
			if(node.hasAttribute("precision")) {
				String encoding = node.getAttribute("precision");
				if(encoding.equals("single"))
					bitWidth = 32;
				else
					if(encoding.equals("double"))
						bitWidth = 64;
					else {
						bitWidth = 64;
						Logger log = Log.logger;
						log.warn(strings[10] + encoding);
					}
			} else {
				bitWidth = 64;
			}

			value = Archive2.parseNumber(valueStr, nodeName + strings[5], false);
			hasNegative = true;
		} else if(type.equals("Integer")) {
			// bitWidth is set only when both limits are present, otherwise it stays 0; the minimum
			// is kept in offset and added back by scaleValue.
			if(node.hasAttribute("minimum") &&
				  node.hasAttribute("maximum")) {
				offset = Long.parseLong(node.getAttribute("minimum"));
				count = Long.parseLong(node.getAttribute("maximum"));
				bitWidth = Archive2.bitsForRange(offset, count);
				if(Long.parseLong(node.getAttribute("minimum")) < 0) hasNegative = true;
			}
			if(valueStr != null && valueStr.length() > 0) {
				value = Long.parseLong(valueStr);
			}
		} else if(type.equals("ScaledInteger")) {
			if(node.hasAttribute("minimum") &&
					node.hasAttribute("maximum") &&
					node.hasAttribute("scale")) {
				offset = Long.parseLong(node.getAttribute("minimum"));
				count = Long.parseLong(node.getAttribute("maximum"));
				if(offset < 0) hasNegative = true;

				factor = Double.parseDouble(node.getAttribute("scale"));
				bitWidth = Archive2.bitsForRange(offset, count);
				if(valueStr != null && valueStr.length() > 0) {
					value = ((Long.parseLong(valueStr) * bias) * factor);
				}
				// Returning here keeps a fully specified ScaledInteger from reaching the warning
				// below; a missing minimum, maximum or scale attribute falls through to it.
				return;
			}
			Log.logger.warn(strings[23] + node.toString());
		} else {
			Log.logger.warn(strings[15] + type);
		}
	}
	
	/**
	 * Each reader consumes dataIn sequentially from its position at the time of the call. The out
	 * argument is consulted only for bit-packed widths, where a preceding `PackedValueStream` lets
	 * its leftover bits join the new data.
	 */
	public ValueStream createReader(final ByteBuffer dataIn, ValueStream out) throws IOException {
		if("ScaledInteger".equals(type) || type.equals("Integer")) {
			Supplier<Number> reader = null;
			int numberOfValues = 0;
			switch(bitWidth) {
				case 8:
					reader = () -> dataIn.get() & 0xFF;
					numberOfValues = dataIn.limit();
					break;
				case 16:
					// The short view is little-endian and masked with 0xffff, so bytes 0x34 0x12
					// read as 4660, never a negative number; numberOfValues is the view's limit,
					// half the remaining bytes.
					ShortBuffer sb = dataIn.order(ByteOrder.LITTLE_ENDIAN)
							.asShortBuffer();
		                reader = () -> sb.get() & 0xffff;
		                numberOfValues = sb.limit();
					break;
				case 32:
					IntBuffer ib = dataIn.order(ByteOrder.LITTLE_ENDIAN)
							.asIntBuffer();
					reader = () -> Integer.toUnsignedLong(ib.get());
					numberOfValues = ib.limit();
					break;
				case 64:
                    // This view keeps whatever byte order dataIn already has, and each value is
                    // returned as a signed long.
                    final LongBuffer lb = dataIn.asLongBuffer();
                    reader = () -> lb.get();
                    numberOfValues = lb.limit();
					break;
				default:
					// widths that are not whole words are read bit-packed from the next larger word size
					Supplier<Number> wordReader;
					int wordBits;
					if(bitWidth < 8) {
						wordReader = () -> dataIn.get() & 0xFF;
						wordBits = 8;
					} else if(bitWidth < 16) {
						ShortBuffer shorts = dataIn.order(ByteOrder.LITTLE_ENDIAN)
								.asShortBuffer();
						wordReader = () -> shorts.get() & 0xffff;
						wordBits = 16;
					} else if(bitWidth < 32) {
						IntBuffer ints = dataIn.asIntBuffer();
						wordReader = () -> ints.get();
						wordBits = 32;
					} else {
						LongBuffer longs = dataIn.asLongBuffer();
						wordReader = () -> new BigInteger(Long.toUnsignedString(longs.get()));
						wordBits = 64;
					}
					PackedValueStream previous = null;
					int valueCount;
					if(out instanceof PackedValueStream) {
						previous = (PackedValueStream) out;
						// Counts values from the total bits available. With bitWidth 12, a 9-byte
						// buffer and no carried bits, 72 / 12 gives 6; a previous packed stream
						// adds its remainingBits before the division, and one more is added when
						// hasNegative is set.
						valueCount = (8 * dataIn.limit() + previous.remainingBits) / bitWidth + (hasNegative ? 1 : 0);
					} else {
						valueCount = 8 * dataIn.limit() / bitWidth + (hasNegative ? 1 : 0);
					}
					return new PackedValueStream(bitWidth, wordReader, valueCount, wordBits, previous, offset, bias, factor);
			}
			final Supplier<Number> r = reader; // for lambdas
			if("ScaledInteger".equals(type)) {
				// Worked through: minimum -100, scale 0.5, offset attribute 3 and raw 150 give
				// (-100 + 150) * 0.5 + 3 = 28.
				final ValueStream output = new ValueStream(() -> offsetValue(scaleValue(r.get())), numberOfValues);
				return output;
			}
			// For Integer the factor stays 1.0, so a raw 5 with minimum 10 yields 15.0.
			final ValueStream output = new ValueStream(() -> scaleValue(r.get()), numberOfValues);
			return output;
		}
		if(!type.equals("Float"))
			return null;
		switch(bitWidth) {
			case 32:
				final FloatBuffer fb = dataIn.asFloatBuffer();
				// Float leaves offset at 0 and factor at 1.0, so scaleValue returns the raw value
				// as a double.
				return new ValueStream(() -> scaleValue(fb.get()), fb.capacity());
			case 64:
				DoubleBuffer db = dataIn.asDoubleBuffer();
				return new ValueStream(() -> scaleValue(db.get()), db.capacity());
			default:
				// Reached only when bitWidth is neither 32 nor 64; with assertions disabled the
				// method falls through and returns null.
				assert(false) : strings[16];
		}
		return null;
	}
	
	public Number scaleValue(Number value) {
		return (offset + value.doubleValue()) * factor;
	}
	public Number offsetValue(Number value) {
		return value.doubleValue() + bias;
	}
	
	public Number getValue() {
		return value;
	}

	private static final String[] strings;
	// decodes the string table: two blocks of length-prefixed segments, each XOR-ed with its own key
	static {
		String[] s = new String[25];
		int i = 0;
		String b = "";
		int length = "".length();
		int segmentLength = 4;
		int key = 90;
		boolean secondBlock = false;
		int cp = -1;
		while(true) {
			if (b.isEmpty()) { java.util.Arrays.fill(s, i, s.length, ""); break; }
			cp++;
			char[] chars = b.substring(cp, cp + segmentLength).toCharArray();
			int n = 0;
			do {
				int x;
				switch(n % 7) {
					case 0 : x = 51;   break;
					case 1 : x = 0x7f; break;
					case 2 : x = 104;  break;
					case 3 : x = 119;  break;
					case 4 : x = '$';  break;
					case 5 : x = 'S';  break;
					default: x = 0x1c; break;
				}
				chars[n] = (char)(chars[n] ^ (key ^ x));
				n++;
			} while(n < chars.length);
			s[i++] = new String(chars).intern();
			cp += segmentLength;
			if(cp < length) {
				segmentLength = b.charAt(cp);
				continue;
			}
			if(secondBlock)
				break;
			b = "";
			length = "".length();
			segmentLength = 38;
			cp = -1;
			key = 38;
			secondBlock = true;
		}
		strings = s;
	}
}
