package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.output.CountingOutputStream;
import org.jogamp.vecmath.Quat4f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import geometry.Matrix2;
import geometry.Matrix3;
import geometry.Vector3;

public class PoseXmlWriter {
	private Path path;

	public PoseXmlWriter(Path file) {
		this.path = file;
	}

	public boolean updatePose(Matrix2 pose) {
		Matrix3 rotation = new Matrix3();
		pose.get(rotation);

		Vector3 position = new Vector3();
		pose.get(position);

		return updateTransform(rotation, position);
	}

	/**
	 * Update the rotation and translation stored in the XML section of the file.
	 * 
	 * @param rotation Rotation
	 * @param position Position
	 * @return true if we updated
	 */
	public boolean updateTransform(Matrix3 rotation, Vector3 position) {
		try {
			File file = path.toFile();
			FileHeader header = RecordFileIo.readHeader(file);

			Document document = RecordFileIo.parseXml(RecordFileIo.readSection(file, header));
			if (document == null) {
				// Silent error
				return false;
			}

			Element root = document.getDocumentElement();
			root.normalize();

			List<Node> transforms = DomUtil.toNodeList(root.getElementsByTagName(strings[15]));
			if (CollectionChecks.isEmpty(transforms)) {
				transforms = new ArrayList<>(1);

				Element prefab = (Element) root.getElementsByTagName(strings[8]).item(0);
				if (prefab == null) {
					throw new IOException(strings[11]);
				}

				Element worlds = (Element) prefab.getElementsByTagName(strings[4]).item(0);
				if (worlds == null) {
					throw new IOException(strings[24]);
				}

				transforms.add(DomUtil.appendChildWithText(worlds, strings[16], ""));
			}

			Quat4f rotationQuat = new Quat4f();
			rotationQuat.set(rotation);

			for (Node transformNode : transforms) {
				Element row = (Element) transformNode;
				row.setAttribute(strings[1], strings[21]);

				Element rotationNode = (Element) row.getElementsByTagName(strings[3]).item(0);
				if (!(rotationNode instanceof Element)) {
					Node created = DomUtil.appendChildWithText(row, strings[12], "");

					rotationNode = (Element) created;
				}

				rotationNode.setTextContent("");
				rotationNode.setAttribute(strings[2], strings[17]);

				// Rotation.
				Element xNode = DomUtil.appendChildWithText(rotationNode, "", String.valueOf(rotationQuat.x));
				xNode.setAttribute(strings[2], strings[6]);

				Element yNode = DomUtil.appendChildWithText(rotationNode, "", String.valueOf(rotationQuat.y));
				yNode.setAttribute(strings[2], strings[25]);

				Element zNode = DomUtil.appendChildWithText(rotationNode, "", String.valueOf(rotationQuat.z));
				zNode.setAttribute(strings[2], strings[25]);

				Element wNode = DomUtil.appendChildWithText(rotationNode, "", String.valueOf(rotationQuat.w));
				wNode.setAttribute(strings[2], strings[25]);

				Element translationNode = (Element) row.getElementsByTagName(strings[10]).item(0);
				if (!(translationNode instanceof Element)) {
					Node created = DomUtil.appendChildWithText(row, strings[18], "");

					translationNode = (Element) created;
				}

				translationNode.setAttribute(strings[2], strings[17]);
				translationNode.setTextContent("");

				// Translation
				Element translationX = DomUtil.appendChildWithText(translationNode, "", String.valueOf(position.x));
				translationX.setAttribute(strings[2], strings[25]);

				Element translationY = DomUtil.appendChildWithText(translationNode, "", String.valueOf(position.y));
				translationY.setAttribute(strings[2], strings[25]);

				Element translationZ = DomUtil.appendChildWithText(translationNode, "", String.valueOf(position.z));
				translationZ.setAttribute(strings[2], strings[25]);
			}

			root.normalize();

			try (BackupOutputStream bkup = new BackupOutputStream(file, header.blockSize, header.dataOffset);
					CountingOutputStream out = new CountingOutputStream(bkup)) {
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				transformer.setOutputProperty(strings[22], strings[5]);
				transformer.setOutputProperty(strings[7], strings[26]);
				transformer.setOutputProperty(strings[14], strings[20]);
				transformer.setOutputProperty(strings[0], strings[19]);
				transformer.setOutputProperty(strings[23], "");
				transformer.transform(new DOMSource(root), new StreamResult(out));
				header.dataLength = out.getByteCount();
			}

			header.indexOffset = file.length();
			RecordFileIo.writeWithChecksum(file, header);

			return true;
		} catch (TransformerException e) {
			Log.logger.error(strings[13]);
			Log.logger.error(Log.stackTrace(e));
		} catch (IOException e) {
			Log.logger.error(strings[9]);
			Log.logger.error(Log.stackTrace(e));
		}

		return false;
	}

	private static final String[] strings;

	// Decodes the string table used for tag names, attributes, output properties and messages.
	static {
		String[] decoded = new String[27];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0007';
		int position = -1;
		decoding: while (true) {
			if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); strings = decoded; break; }
			int key = 41;
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			int stage = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				boolean checkDone = charCount > 1;
				while (true) {
					if (checkDone) {
						if (charCount <= index) {
							String value = new String(chars).intern();
							switch (stage) {
								case 0:
									decoded[count++] = value;
									if ((position += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(position);
										break;
									}
									strings = decoded;
									break decoding;
								default:
									decoded[count++] = value;
									if ((position += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(position);
										continue decoding;
									}
									encoded = "";
									encodedLength = "".length();
									chunkLength = '\u0005';
									position = -1;
									break;
							}
							key = 77;
							position++;
							chunk = encoded.substring(position, position + chunkLength);
							stage = 0;
							break;
						}
						checkDone = false;
						continue;
					}
					int xorKey = key;
					int target = index;
					while (true) {
						char original = chars[target];
						int mask;
						switch (index % 7) {
							case 0:
								mask = 43;
								break;
							case 1:
								mask = 120;
								break;
							case 2:
								mask = 47;
								break;
							case 3:
								mask = 125;
								break;
							case 4:
								mask = 11;
								break;
							case 5:
								mask = 30;
								break;
							default:
								mask = 121;
								break;
						}
						chars[target] = (char) (original ^ (xorKey ^ mask));
						index++;
						if (key != 0) {
							checkDone = true;
							break;
						}
						xorKey = key;
						target = key;
					}
				}
			}
		}
	}
}
