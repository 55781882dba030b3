package unnamed;

import geometry.Bounds2;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Writes rotation values and cache directory positions into a rotation file
 */
public class RotationFileEditor {

    /** The label of this option */
    public String label = null;

    /** The id of the source */
    public String sourceId = null;

    /** The name of the source */
    public String sourceName = null;

    /** The path of the input file read through the cache directory */
    public String inputPath = null;

    /** The tag of the start frame */
    public String sourceTag = null;

    /** The tag of the end frame */
    public String targetTag = null;

    /** The path of the rotation file that is rewritten */
    public String filePath = null;

    /** The output name of the rotation file */
    public String outputName = null;

    /** The start frame */
    public Annotation2 startFrame = null;

    /** The end frame */
    public Annotation2 endFrame = null;

    /** The size of the start frame */
    public Point2 startSize = null;

    /** The size of the end frame */
    public Point2 endSize = null;

    /** Whether the rotation is reversed */
    public boolean reversed = false;
    
    /**
     * Gets the label of this option.
     * @return The label
     */
    public String getLabel() {
    	return this.label;
    }
    
    /**
     * Gets a shortened form of the label, or an empty string if there is no label.
     * @return The trimmed label
     */
    public String getTrimmedLabel() {
    	String lbl = this.label;
    	if (lbl == null) {
    		return "";
    	}
    	lbl = lbl.replace("", "");
    	if (!lbl.contains(""))
    		return lbl;
    	
    	int n = lbl.lastIndexOf("");
    	return lbl.substring(n + 1);
    }
    
    /**
     * Gets the id of the source
     * @return The sourceId
     */
    public String getSourceId() {
    	return this.sourceId;
    }

    /**
     * Gets the name of the source
     * @return The sourceName
     */
    public String getSourceName() {
    	return this.sourceName;
    }
    
    /**
     * Gets the path of the input file
     * @return The inputPath
     */
    public String getInputPath() {
    	return this.inputPath;
    }
    
    /**
     * Gets the tag name of the starting frame
     * @return the tag of the start frame
     */
    public String getSourceTag() {
    	return this.sourceTag;
    }
    
    /**
     * Gets the tag name of the ending frame
     * @return the tag of the end frame
     */
    public String getTargetTag() {
    	return this.targetTag;
    }

    /**
     * Gets the path of the rotation file
     * @return The filePath
     */
    public String getFilePath() {
    	return this.filePath;
    }
    
    /**
     * Gets the output name of the rotation file
     * @return The outputName
     */
    public String getOutputName() {
    	return this.outputName;
    }
    
    /**
     * Indicates if the rotation is reversed
     * @return the reversed value
     */
    public boolean isReversed() {
    	return this.reversed;
    }
    
    /**
     * Gets the label for the rotation direction
     * @return the direction label
     */
    public String getDirectionLabel() {
    	if (this.reversed == true)
    		return STRINGS[6];
    	return STRINGS[24];
    }
    
    /**
     * Sets the start frame
     * @param startNode the start frame
     */
    public void setStartFrame(Annotation2 startNode) {
    	this.startFrame = startNode;
    }
    
    /**
     * Sets the end frame
     * @param endNode the end frame
     */
    public void setEndFrame(Annotation2 endNode) {
    	this.endFrame = endNode;
    }
    
    /**
     * Applies the rotation between the start and end frames to the rotation file
     * @param reversed whether the rotation is reversed
     */
    public void writeRotation(boolean reversed) {
    	CacheDirectory cm = new CacheDirectory(Paths.get(this.filePath), null, true);
    	
    	double rotationValue = RotationFileEditor.angleBetween(startFrame, endFrame, 
    															new Dimension(startSize.x, startSize.y), 
    															new Dimension(endSize.x, endSize.y));
    	cm.applyRotation(rotationValue, reversed);
    }
    
    /**
     * Computes the rotation angle between two frames from the horizontal offset of their bounds,
     * using the sizes of the frames themselves.
     * @param start The start frame
     * @param end The end frame
     * @return The angle in Radians
     */
    public static double angleBetween(Annotation2 start, Annotation2 end) {
    	return angleBetween(start, end, start.getSize(), end.getSize());
    }
    
    /**
     * Computes the rotation angle between two frames from the horizontal offset of their bounds.
     * @param start The start frame
     * @param end The end frame
     * @param startDim The dimension of the start frame
     * @param endDim The dimension of the end frame
     * @return The angle in Radians
     */
    public static double angleBetween(Annotation2 start, Annotation2 end, Dimension startDim, Dimension endDim) {
    	Bounds2 startSub = start.getBounds();
    	Bounds2 endSub = end.getBounds();
    	
    	double offsetX = (endSub.x / endDim.width) - (startSub.x / startDim.width);
    	return offsetX * 2 * Math.PI;
    }

    /**
     * Sets or adds the rotation line in the rotation file and rewrites the position lines
     * with values from the cache directory. Logs a warning and writes nothing if the rotation is 0.
     */
    public void rotateFileValues() {
    	Log.logger.info(STRINGS[2] + filePath);
    	File asciiFile = new File(inputPath);
    	if (!asciiFile.exists()) {
    		Log.logger.error(STRINGS[25] + inputPath);
    		return;
    	}
    	CacheDirectory cm = new CacheDirectory(Paths.get(inputPath), null, true);
    	Path absPath = cm.resolvePath();
    	if (!absPath.toFile().exists()) {
    		Log.logger.error(STRINGS[5] + inputPath);
    		return;
    	}
    				
    	File modFile = new File(filePath);
    	if (!modFile.exists()) {
    		Log.logger.error(STRINGS[7] + filePath);
    		return;
    	}
    	
    	Bounds2 startSub = startFrame.getBounds();
    	if (startSub == null) {
    		Log.logger.error(STRINGS[22] + inputPath);
    		return;
    	}
    	Bounds2 endSub = endFrame.getBounds();
    	if (endSub == null) {
    		Log.logger.error(STRINGS[8] + filePath);
    		return;
    	}
    	
    	if (startSize == null) {
    		Log.logger.error(STRINGS[21] + inputPath);
    		return;
    	}
    	if (endSize == null) {
    		Log.logger.error(STRINGS[20] + filePath);
    		return;
    	}
    	
    	double offset = (endSub.x / endSize.x) - (startSub.x / startSize.x);
    	double offsetX = offset * 2 * Math.PI;

    	if (offsetX == 0) {
    		Log.logger.warn(STRINGS[9] + filePath);
    		return;
    	}
    	
    	ArrayList<String> colBlocks = new ArrayList<String>();
        try {
            try (FileReader reader = new FileReader(filePath)) 
            {
                BufferedReader bufRead = new BufferedReader(reader);

                String myLine;
                while ((myLine = bufRead.readLine()) != null) {
                    colBlocks.add(myLine);
                }

                int index = 0;
                int rotateIndex = -1;
                int slideIndex = -1;
                for (String lineText : colBlocks) {
                    String[] data = lineText.split(" ");
                    if (data.length > 1) {
                        String fileId = data[0];
                        if (fileId.equals(STRINGS[4])) {
                            double x = -cm.getFirstPoint().x;
                            double z = cm.getFirstPoint().z;
                            double y = cm.getFirstPoint().y;
                            colBlocks.set(index, STRINGS[18] + x + " " + z + " " + y);
                        } else if (fileId.equals(STRINGS[10])) {
                            slideIndex = index;
                        } else if (fileId.equals(STRINGS[15])) {
                            rotateIndex = index;
                        } else if (fileId.equals(STRINGS[14])) {
                            double x = -cm.getSecondPoint().x;
                            double z = cm.getSecondPoint().z;
                            double y = cm.getSecondPoint().y;
                            colBlocks.set(index, STRINGS[11] + x + " " + z + " " + y);
                        } else if (fileId.equals(STRINGS[17])) {
                            double x = -cm.getThirdPoint().x;
                            double z = cm.getThirdPoint().z;
                            double y = cm.getThirdPoint().y;
                            colBlocks.set(index, STRINGS[19] + x + " " + z + " " + y);
                        } else if (fileId.equals(STRINGS[1])) {
                            double x = -cm.getFourthPoint().x;
                            double z = cm.getFourthPoint().z;
                            double y = cm.getFourthPoint().y;
                            colBlocks.set(index, STRINGS[12] + x + " " + z + " " + y);
                        }
                    }
                    index++;
                }

                double inverseRotation = offsetX;
                if (rotateIndex != -1)
                    colBlocks.set(rotateIndex, STRINGS[3] + inverseRotation);
                else if (slideIndex != -1)
                    colBlocks.add(slideIndex, STRINGS[3] + inverseRotation);
                else
                    colBlocks.add(STRINGS[13] + inverseRotation);

                bufRead.close();
            }
        } catch (Exception ex) {
        	Log.logger.error(STRINGS[23] + Log.stackTrace(ex));
        }
    	
    	try (FileWriter fw = new FileWriter(filePath))
        {
            PrintWriter pw = new PrintWriter(fw);
            if(pw != null) {
                // we will loop thru the collection of String using an
                // iterator
                Iterator<String> iterator = colBlocks.iterator();
                // we will loop thru the iterator
                while (iterator.hasNext()) {
                    // this print each record
                    pw.println(iterator.next());
                }
                pw.close();
            }
        } catch (IOException ioe) {
        	Log.logger.error(STRINGS[16] + Log.stackTrace(ioe));
        }
    }
    
    private static final String[] STRINGS;
    
    static {
    	String[] decoded = new String[26];
    	int count = 0;
    	// the strings are stored as two blobs of length-prefixed, XOR-encoded segments
    	String blob = "";
    	int blobLength = ""
    			.length();
    	char segmentLength = '\u0002';
    	int pos = -1;
    	int key = 4;
    	boolean lastBlob = false;
    	while (true) {
    		if (blob.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
    		pos++;
    		decoded[count++] = decode(blob.substring(pos, pos + segmentLength), key);
    		if ((pos += segmentLength) < blobLength) {
    			segmentLength = blob.charAt(pos);
    			continue;
    		}
    		if (lastBlob) {
    			break;
    		}
    		blob = "";
    		blobLength = ""
    				.length();
    		segmentLength = '\n';
    		pos = -1;
    		key = 41;
    		lastBlob = true;
    	}
    	STRINGS = decoded;
    }
    
    private static String decode(String segment, int key) {
    	char[] chars = segment.toCharArray();
    	int pos = 0;
    	do {
    		int mask;
    		switch (pos % 7) {
    			case 0:
    				mask = 107;
    				break;
    			case 1:
    				mask = 63;
    				break;
    			case 2:
    				mask = 64;
    				break;
    			case 3:
    				mask = 77;
    				break;
    			case 4:
    				mask = 7;
    				break;
    			case 5:
    				mask = 89;
    				break;
    			default:
    				mask = 65;
    				break;
    		}
    		chars[pos] = (char) (chars[pos] ^ (key ^ mask));
    		pos++;
    	} while (pos < chars.length);
    	return new String(chars).intern();
    }

}
