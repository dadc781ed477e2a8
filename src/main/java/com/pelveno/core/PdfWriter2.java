/*
 * Produces the objects of a PDF incremental update: rewritten or new annotations, the page
 * dictionaries and annotation arrays they need, form field and AcroForm/XFA objects, a rebuilt
 * Info dictionary, and then a new cross-reference section with its trailer. write drives every
 * step, and the helpers append to the shared buffer. Each helper records an XrefEntry in
 * xrefEntries whose offset is context.getLength() plus the buffered byte count at that moment, so
 * an entry must be added just before its bytes. New object numbers come from the original xref
 * table count plus xrefEntries.countAtOrAbove. Entries are sorted before any xref section is
 * emitted, and flushOutput moves buffered bytes to the file.
 */
package com.pelveno.core;

import com.b.a.a.error.PageController;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;
import java.util.zip.Deflater;

public final class PdfWriter2 {
	/**
	 * Source of the object store, the page cache and the file name; its getLength() is the base of
	 * every recorded offset.
	 */
	private PdfReader2 context;

	/**
	 * Supplies renderState, the form (pageMetrics) and, through its document field, the info
	 * dictionary; info lookups throw NullPointerException when that field is null.
	 */
	private PageController document;

	private PageSelection pageList;

	/**
	 * Written as an extra info field only when non-null; the public constructor sets it to null.
	 */
	private String appVersion;

	/**
	 * Package-private; holds one entry per object written in this update, and is sorted before the
	 * xref output.
	 */
	CountingVector xrefEntries;

	/**
	 * Closed and reopened in append mode by flushOutput, and closed again in write's finally
	 * block.
	 */
	private FileOutputStream fileStream = null;

	private ByteWriter buffer;

	/**
	 * Size of the most recently flushed buffer, handed to the ByteWriter that replaces it.
	 */
	private int bufferLength = 0;

	/**
	 * Offset that the last startxref line points at.
	 */
	private int xrefStart;

	private PdfWriter2() {
	}

	/**
	 * Pulls the per-page annotation state and the reader context out of the controller; nothing is
	 * written until write is called.
	 */
	public PdfWriter2(PageController document) {
		super();
		this.document = document;
		appVersion = null;
		pageList = document.renderState;
		context = document.document;
	}

	/**
	 * Writes annotations page by page, then form objects, then Info, then the xref; if any step
	 * throws, the output file is deleted.
	 */
	public final void write(File f) throws IOException {
		PdfReader r = context.objectStore;
		boolean failed = true;

		try {
			this.fileStream = new FileOutputStream(f);
			buffer = new ByteWriter();
			ArrayList newAnnotRefs = new ArrayList();
			Vector writtenAnnots = new Vector();
			// now, construct the xref
			xrefEntries = new CountingVector(r.getXrefTable().count);
			// Pages are numbered from 1 up to the cache size inclusive.
			int pageCount = context.xref.pageCache.size();

			for (int i = 1; i <= pageCount; i++) {
				// Pages without annotations are skipped entirely: neither the page dictionary nor
				// an array is rewritten.
				if (!pageList.hasAnnotations(i)) {
					continue;
				}
				writtenAnnots.removeAllElements();
				// remain counts the live annotations; deleted ones are neither written nor listed
				// in the page's array.
				int remain = 0;

				Vector annots = pageList.getAnnotations(i, false);
				int count = annots.size();
				for (int j = 0; j < count; j++) {
					AnnotationBase bo = (AnnotationBase) annots.elementAt(j);
					if (bo.isDeleted()) {
						continue;
					}
					remain++; // count annot not marked as deleted
					// A modified annotation is rewritten and flushed at once; for a widget, its
					// form field is queued in newAnnotRefs for the later datasets update.
					if (bo.isModified()) {
						writeObject(bo, writtenAnnots, r, xrefEntries);
						flushOutput(f, false);

						if (bo instanceof WidgetAnnotation) {
							WidgetAnnotation linkObj = (WidgetAnnotation) bo;
							newAnnotRefs.add(linkObj.formField);
						}
					} else if (bo.ref == null) {
						writeObject(bo, writtenAnnots, r, xrefEntries);
						flushOutput(f, false);
					}
				}

				PdfPage page = context.xref.getPage(i);
				// With no live annotations left, the page is rewritten without /Annots, which
				// drops the array.
				if (remain == 0) {
					// check to see if we need to generate the annots array
					writePageObject(page, null, xrefEntries);
				} else if (isPageModified(page, annots, remain)) {
					IndirectRef2 annotsRef;
					// An existing indirect array is reused and only the array object is rewritten.
					// Otherwise a new number is taken and the page is rewritten to point at it:
					// with a table count of 100 and countAtOrAbove 3, the array becomes object
					// 103.
					if (page.annotations instanceof IndirectRef2) {
						annotsRef = (IndirectRef2) page.annotations;
					} else {
						int newObjNumber = r.getXrefTable().count + xrefEntries.countAtOrAbove;
						annotsRef = r.getRef(newObjNumber);
						writePageObject(page, annotsRef, xrefEntries);
					}
					writeRefArray(annotsRef, annots, xrefEntries);
				}
			}

			FormHandler form = document.pageMetrics;
			if (form != null) {
				// Each filtered field is written as a standalone object, "num gen obj << entries
				// >> endobj", built in a temporary byte stream and then copied into the buffer; it
				// is also queued for the datasets update.
				for (FormField fld : (Iterable<FormField>) form.getFields(new AnnotationFilter())) {
					IndirectRef2 annotRef = fld.ref;
					xrefEntries.addEntry(new XrefEntry(annotRef.objectNumber, annotRef.generation, (int) context.getLength()
							+ buffer.size()));

					ByteWriter out = buffer;
					ByteArrayOutputStream representValue = new ByteArrayOutputStream();
					DataOutputStream dout = new DataOutputStream(representValue);
					dout.writeBytes(String.format(Locale.US, "%d %d obj\n", fld.ref.objectNumber, fld.ref.generation));
					dout.writeBytes("<<");
					fld.writeEntries(dout);
					dout.writeBytes(">>\n");
					dout.writeBytes("endobj\n");

					dout.flush();
					out.writeBytes(representValue.toByteArray());

					newAnnotRefs.add(fld);
				}

				IndirectRef refAllocator = new IndirectRef(this, r);
				IndirectRef2 datasetsRef = null;
				// Cleared first, so after this block it is non-null only when a new datasets
				// object was allocated during this call.
				form.datasetsRef = null;
				if (form.xfa != null) {
					// look up the datasets packet of the form
					XfaPacket datasets = form.xfa.getPacket("datasets");
					if (datasets == null) {
						datasetsRef = null;
					} else {
						// The datasets stream's existing ref is reused when present; only a packet
						// without one gets a newly allocated ref.
						datasetsRef = (IndirectRef2) datasets.stream.ref;
					}
					if (datasetsRef == null) {
						// allocate a new object for the datasets
						datasetsRef = refAllocator.resolve();
						form.datasetsRef = datasetsRef;
					}
				}

				// The datasets are updated only when a ref exists and at least one field or widget
				// was queued above.
				if (datasetsRef != null && newAnnotRefs.size() > 0) {
					byte[] data = form.updateFields(datasetsRef, newAnnotRefs);
					if (data != null) {
						// When XFA has been removed, the datasets bytes are not written, but the
						// AcroForm rewrite is still considered.
						if (!form.isXfaRemoved()) {
							xrefEntries.addEntry(new XrefEntry(datasetsRef.objectNumber, datasetsRef.generation, (int) context
									.getLength()
									+ buffer.size()));
							buffer.writeBytes(data);
						}
						// form.xfa is non-null here, because datasetsRef can only be set inside
						// the xfa branch above.
						boolean updateAcroform = form.isChanged() && !form.isReadOnly()
								&& (form.xfa.modified || form.isXfaRemoved());
						if (updateAcroform) {
							// An indirect AcroForm is rewritten in place at its own number;
							// otherwise the catalog is rewritten with /AcroForm as an inline
							// dictionary.
							if (form.isIndirect()) {
								IndirectRef2 formRef = form.ref;
								xrefEntries.addEntry(new XrefEntry(formRef.objectNumber, formRef.generation, (int) context
										.getLength()
										+ buffer.size()));

								ByteWriter out = buffer;
								ByteArrayOutputStream representValue = new ByteArrayOutputStream();
								DataOutputStream dout = new DataOutputStream(representValue);
								// /XFA is dropped or refreshed before serializing, so the written
								// dictionary matches the XFA state.
								if (form.isXfaRemoved()) {
									form.dictionary.remove("/XFA");
								} else {
									form.updateXfa();
								}
								new TaskOwner(form.ref).write(dout, form.writer, form.dictionary);
								dout.flush();
								out.writeBytes(representValue.toByteArray());
							} else if (!form.isReadOnly()) {
								IndirectRef2 catalogRef = r.catalogRef;
								xrefEntries.addEntry(new XrefEntry(catalogRef.objectNumber, catalogRef.generation, (int) context
										.getLength()
										+ buffer.size()));

								ByteWriter out = buffer;
								ByteArrayOutputStream representValue = new ByteArrayOutputStream();
								DataOutputStream dout = new DataOutputStream(representValue);
								// The catalog is resolved from the original file and converted to
								// a map, so that only its /AcroForm value is replaced.
								PdfMap map = ((PdfMap) PdfObject.toMap((PdfDictionary) form.dictionary.reader.resolve(catalogRef)));
								if (form.isXfaRemoved()) {
									form.dictionary.remove("/XFA");
								} else {
									form.updateXfa();
								}
								map.putValue("/AcroForm", PdfObject.fromObject(form.dictionary));
								PdfWriter w = new PdfWriter(form.dictionary.reader, catalogRef.objectNumber, catalogRef.generation);
								new TaskOwner(catalogRef).write(dout, w, map);
								dout.flush();
								out.writeBytes(representValue.toByteArray());
							}
						}
					}
				}
			}

			IndirectRef2 infoRef = null;
			// Info is rewritten only when the trailer holds it indirectly; otherwise infoRef stays
			// null and the trailers omit /Info.
			Object infoObj = r.trailer.get("/Info");
			if (infoObj instanceof IndirectRef2) {
				infoRef = (IndirectRef2) infoObj;
				xrefEntries.addEntry(new XrefEntry(infoRef.objectNumber, infoRef.generation,
						(int) context.getLength() + buffer.size()));

				// Object header "num gen obj\n<<"; byte 32 is the space.
				buffer.writeInt(infoRef.objectNumber);
				buffer.writeByte(32);
				buffer.writeInt(infoRef.generation);
				buffer.writeString(" obj\n<<");
				// Passing infoRef makes each field read from the original info dictionary; the
				// flag goes to encodeString's third argument and is false only for CreationDate.
				writeInfoField("Producer", infoRef, true);
				writeInfoField("Keywords", infoRef, true);
				writeInfoField("Subject", infoRef, true);
				writeInfoField("Author", infoRef, true);
				writeInfoField("Title", infoRef, true);
				writeInfoField("Creator", infoRef, true);
				writeInfoField("CreationDate", infoRef, false);
				if (appVersion != null) {
					writeInfoField("RepliGoReaderInfo", "RepliGo Reader " + appVersion, false);
				}
				// ModDate is always the current time; in encrypted files it is encrypted with the
				// info object's number and generation and wrapped in bytes 40 and 41, '(' and ')'.
				buffer.writeString("/ModDate");
				String dateValue = ContentItem.formatDate(System.currentTimeMillis(), Locale.US);
				if (context.objectStore.encrypted) {
					buffer.writeByte((byte) 40);
					buffer.writeString(context.objectStore.encryptString(dateValue, infoRef.objectNumber, infoRef.generation));
					buffer.writeByte((byte) 41);
				} else {
					buffer.writeString(ContentItem.encodeString(dateValue, null, false));
				}
				buffer.writeString(">>\n");
				buffer.writeString("endobj\n");
			}
			// The sort must come before the xref writers, because computeSubsections builds its
			// runs from adjacent entries.
			sortEntries(xrefEntries);
			// if the file was created with an xref stream, create the new one the same way
			int bytesWritten = (int) context.getLength();
			// Type 2 writes an xref stream, then a classic table with its own startxref, then an
			// empty "0 0" section whose trailer has /Prev at the table and /XRefStm at the stream.
			// For example, 10000 bytes written plus 500 buffered places the stream at offset
			// 10500.
			if (r.fileType == 2) {
				int streamOffset = buffer.size() + bytesWritten;
				writeXrefStream(r, infoRef, streamOffset, xrefEntries);
				int tableOffset = bytesWritten + buffer.size();
				xrefStart = tableOffset;
				writeXrefTable(r, infoRef, xrefEntries);
				writeStartXref(xrefStart);
				// Reassigned after the first startxref, so the final startxref targets the empty
				// section.
				xrefStart = bytesWritten + buffer.size();
				buffer.writeString("xref\n");
				buffer.writeString("0 0\n");
				buffer.writeString("trailer\n");

				// write the other trailer fields
				buffer.writeString("<<");

				writeTrailerDict(r, infoRef, context.fileName, tableOffset);

				// point to the new xref stream
				buffer.writeString("/XRefStm ");
				buffer.writeInt(streamOffset);
				buffer.writeString(">>\n");

			} else if (r.fileType == 1) {
				xrefStart = bytesWritten + buffer.size();
				writeXrefStream(r, infoRef, xrefStart, xrefEntries);
			} else {
				xrefStart = bytesWritten + buffer.size();
				writeXrefTable(r, infoRef, xrefEntries);
			}
			writeStartXref(xrefStart);

			// true closes the stream without reopening it.
			flushOutput(f, true);

			// The caches are released only after a successful write.
			TextAnnotation.clearCache();
			FontResource.releaseAll();
			failed = false;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (fileStream != null) {
				try {
					fileStream.close();
					fileStream = null;
				} catch (Throwable t) {
				}
			}
			// an incomplete file is removed
			if (failed) {
				// failed stays true on any exception, so the incomplete file is removed.
				f.delete();
			}
		}
	}

	/**
	 * Rebuilds the whole page dictionary from parsed attributes rather than copying the original,
	 * so keys not handled here are not emitted.
	 */
	private void writePageObject(PdfPage pg, IndirectRef2 annotsRef, CountingVector xrefEntries) throws IOException {
		IndirectRef2 pageRef = pg.pageRef;
		// The entry is recorded before any bytes, so its offset points at the "num gen obj"
		// header.
		xrefEntries.addEntry(new XrefEntry(pageRef.objectNumber, pageRef.generation, (int) context.getLength() + buffer.size()));

		buffer.writeInt(pageRef.objectNumber);
		buffer.writeByte(32);
		buffer.writeInt(pageRef.generation);
		buffer.writeString(" obj\n<<");
		buffer.writeString("/Type/Page");
		buffer.writeString("/Parent ");
		buffer.writeString(pg.attributes.parentRef.toString());

		// /Contents is emitted only as a ref or an array; any other form is omitted.
		Object contentObj = pg.contents;
		if (contentObj != null) {
			if (contentObj instanceof IndirectRef2) {
				buffer.writeString("/Contents ");
				buffer.writeString(((IndirectRef2) contentObj).toString());
			} else {
				if (contentObj instanceof PdfArray) {
					buffer.writeString("/Contents");
					buffer.writeString(((PdfArray) contentObj).toString());
				}
			}
		}

		// A null annotsRef omits /Annots, which is how pages with no live annotations lose their
		// array.
		if (annotsRef != null) {
			buffer.writeString("/Annots ");
			buffer.writeString(annotsRef.toString());
		}
		if (pg.attributes.lastModified != null) {
			buffer.writeString("/LastModified");
			buffer.writeString(pg.attributes.lastModified);
		}
		// rotate
		int rotation = pg.attributes.rotation;
		// A rotation of 0 is omitted.
		if (rotation != 0) {
			buffer.writeString("/Rotate ");
			buffer.writeInt(rotation);
		}
		// mediaBox
		Rectangle compare = pg.attributes.mediaBox;
		if (compare != null) {
			buffer.writeString("/MediaBox");
			buffer.writeString(compare.toString());
		}
		// cropBox
		compare = pg.attributes.cropBox;
		if (compare != null) {
			buffer.writeString("/CropBox");
			buffer.writeString(compare.toString());
		}
		// BleedBox
		if (((compare = pg.attributes.bleedBox) != null) && (!compare.equals(pg.attributes.mediaBox))) {
			buffer.writeString("/BleedBox");
			buffer.writeString(compare.toString());
		}
		// TrimBox
		if (((compare = pg.attributes.trimBox) != null) && (!compare.equals(pg.attributes.mediaBox))) {
			buffer.writeString("/TrimBox");
			buffer.writeString(compare.toString());
		}
		// ArtBox
		if (((compare = pg.attributes.artBox) != null) && (!compare.equals(pg.attributes.mediaBox))) {
			buffer.writeString("/ArtBox");
			buffer.writeString(compare.toString());
		}
		// Resources
		if (pg.attributes.inheritsResources == false) {
			if (pg.attributes.resourcesRef != null) {
				buffer.writeString("/Resources ");
				buffer.writeString(pg.attributes.resourcesRef.toString());
			} else if (pg.attributes.resources != null) {
				buffer.writeString("/Resources");
				buffer.writeString(pg.attributes.resources.toString());
			}
		}

		// -1 means absent.
		if (pg.attributes.structParents != -1) {
			buffer.writeString("/StructParents ");
			buffer.writeInt(pg.attributes.structParents);
		}
		// Tabs key:PdfName value:PdfName
		{
			if (pg.attributes.tabs != null) {
				buffer.writeString("/Tabs");
				buffer.writeString(pg.attributes.tabs);
			}
		}
		// BoxColorInfo
		if (pg.attributes.boxColorInfo != null) {
			buffer.writeString("/BoxColorInfo");
			buffer.writeString(pg.attributes.boxColorInfo.toString());
		}
		// Group
		if (pg.attributes.group != null) {
			buffer.writeString("/Group");
			buffer.writeString(pg.attributes.group.toString());
		}
		// PieceInfo
		if (pg.attributes.pieceInfo != null) {
			buffer.writeString("/PieceInfo");
			buffer.writeString(pg.attributes.pieceInfo.toString());
		}

		// Metadata
		Object metaObj = pg.attributes.metadata;
		// Metadata is carried over only when indirect.
		if (metaObj instanceof IndirectRef2) {
			buffer.writeString("/Metadata ");
			buffer.writeString(((IndirectRef2) metaObj).toString());
		}
		// ends with
		buffer.writeString(">>\n");
		buffer.writeString("endobj\n");
	}

	/**
	 * Write the dictionary entry for the given object
	 */
	private void writeObject(AnnotationBase annotation, Vector newObjects, PdfReader r, CountingVector xrefEntries) throws IOException {
		// first, init and assign any dependant refs
		IndirectRef2 aRef = annotation.ref;
		// Numbers are handed out consecutively from this value: with a count of 40 and
		// countAtOrAbove 2, an unnumbered annotation gets 42, two appearance streams get 43 and
		// 44, and one state stream gets 45.
		int newObjNumber = r.getXrefTable().count + xrefEntries.countAtOrAbove;
		if (aRef == null) {
			aRef = r.getRef(newObjNumber);
			newObjNumber++;
			annotation.setObjectRef(aRef, r);
		}

		int subCount = annotation.getDependentCount();
		if (subCount > 0) {
			IndirectRef2[] depRefs = new IndirectRef2[subCount];
			for (int k = 0; k < subCount; k++) {
				depRefs[k] = r.getRef(newObjNumber);
				newObjNumber++;
			}
			// Appearance refs are allocated whenever dependents exist, even for an annotation that
			// already had a ref.
			annotation.setAppearanceRefs(depRefs);
		}

		subCount = annotation.getExtraCount();
		if (subCount > 0) {
			IndirectRef2[] bRefs = new IndirectRef2[subCount];
			for (int k = 0; k < subCount; k++) {
				bRefs[k] = r.getRef(newObjNumber);
				newObjNumber++;
			}
			annotation.setStateRefs(bRefs);
		}

		// get the offset for this object
		int offset = (int) context.getLength();
		newObjects.addElement(aRef);
		xrefEntries.addEntry(new XrefEntry(aRef.objectNumber, aRef.generation, offset + buffer.size()));

		// The annotation goes first, then its appearance streams by index, matching the order of
		// depRefs.
		buffer.writeBytes(annotation.serialize());
		// handle dependant objects
		IndirectRef2[] depRefs = annotation.getAppearanceRefs();
		if (depRefs != null) {
			for (int j = 0, lmt = depRefs.length; j < lmt; j++) {
				xrefEntries.addEntry(new XrefEntry(depRefs[j].objectNumber, depRefs[j].generation,
						offset + buffer.size()));
				buffer.writeBytes(annotation.getAppearanceStream(j));
			}
		}
		ArrayList alist = annotation.getTextBlocks();
		if (alist != null) {
			// write the regular text
			for (FontResource to : (ArrayList<FontResource>) alist) {

				// Only dirty resources are written, and they are marked clean afterwards, so a
				// resource shared by later annotations is not written again.
				if (!to.dirty) {
					continue;
				}
				subCount = to.getRefCount();
				for (int i = 0; i < subCount; i++) {
					xrefEntries.addEntry(new XrefEntry(to.getRef(i).objectNumber, to.getRef(i).generation, offset
							+ buffer.size()));
					buffer.writeBytes(to.getData(i));
				}
				to.dirty = false;
			}
		}
		// handle dependant objects
		depRefs = annotation.getStateRefs();
		if (depRefs != null) {
			for (int j = 0, lmt = depRefs.length; j < lmt; j++) {
				int objNum = depRefs[j].objectNumber;

				XrefEntry entry = null, xentry;
				// A linear scan for an existing entry with this number; the down-appearance stream
				// is written only when none is found, so no number gets two entries.
				for (Enumeration e = xrefEntries.elements(); e.hasMoreElements();) {
					xentry = (XrefEntry) e.nextElement();
					if (xentry.number == objNum) {
						entry = xentry;
						break;
					}
				}

				if (entry == null) {
					xrefEntries.addEntry(new XrefEntry(depRefs[j].objectNumber, depRefs[j].generation,
							offset + buffer.size()));
					buffer.writeBytes(annotation.getDownAppearanceStream(j));
				}
			}
		}
	}

	/** returns true if the annotation listes on the given page need to be saved */
	private static boolean isPageModified(PdfPage page, Vector writtenAnnots, int annotCount) {
		// Returns true when the array isn't indirect, the parsed list is missing, the live count
		// differs, or any live annotation's ref differs from the original at the same position.
		// Example: 3 live annotations against an original list of 4 gives true.
		boolean modified = false;

		// first, check for an indirect array that has not been created
		if (!(page.annotations instanceof IndirectRef2)) {
			modified = true;
		} else {
			AnnotationList pageAnnots = page.pageDictionary;
			if (pageAnnots == null) {
				modified = true;
			} else {
				if (annotCount != pageAnnots.annotations.size()) {
					modified = true;
				} else {
					int newAnnotCount = writtenAnnots.size();

					int count = 0;
					for (int j = 0; j < newAnnotCount; j++) {
						AnnotationBase annotation = (AnnotationBase) writtenAnnots.elementAt(j);
						if (annotation.isDeleted()) {
							continue;
						}
						// The index advances only for live annotations, so refs are compared
						// position by position over the live ones.
						AnnotationEntry node = pageAnnots.get(count++);
						if (!annotation.ref.matches(node.ref)) {
							modified = true;
							break;
						}
					}
				}
			}
		}
		return modified;
	}

	/** write the array of object refs for the array */
	private void writeRefArray(IndirectRef2 aRef, Vector objects, CountingVector xrefEntries) throws IOException {
		// Joins the live annotations' refs with single spaces into one array object at aRef.
		StringBuffer newArray = new StringBuffer();
		int newObjCount = objects.size();
		if (newObjCount > 0) {
			int count = 0;
			for (int j = 0; j < newObjCount; j++) {
				AnnotationBase annotation = (AnnotationBase) objects.elementAt(j);
				if (annotation.isDeleted()) {
					continue;
				}
				IndirectRef2 annotRef = annotation.ref;
				if (count++ != 0) {
					newArray.append(' ');
				}
				newArray.append(annotRef.toString());
			}
			// With no live annotations nothing is written and no entry is recorded.
			if (count > 0) {
				int objNumber = aRef.objectNumber;
				short generation = aRef.generation;
				xrefEntries.addEntry(new XrefEntry(objNumber, generation, (int) context.getLength() + buffer.size()));
				buffer.writeInt(objNumber);
				buffer.writeByte(32);
				buffer.writeInt(generation);
				buffer.writeString(" obj\n[");
				buffer.writeString(newArray.toString());
				buffer.writeString("]\n");
				buffer.writeString("endobj\n");
			}
		}
	}

	/**
	 * Write out the optional info dictionary field, if any
	 */
	private void writeInfoField(String key, Object fieldValue, boolean encrypt) throws IOException {

		// get the actual key
		IndirectRef2 ref = null;
		// Either reads the key from the original info dictionary (when given a ref) or uses a
		// literal string, then writes "/key value".
		String value = null;
		if (fieldValue instanceof IndirectRef2) {
			ref = (IndirectRef2) fieldValue;
			// get this object from the original file
			PageController controller = document;
			if (controller.document == null) {
				throw new NullPointerException();
			}

			fieldValue = controller.document.getInfo();

			if (fieldValue instanceof PdfDictionary) {
				PdfDictionary dict = (PdfDictionary) fieldValue;
				fieldValue = dict.get("/" + key);
				if (fieldValue instanceof PdfString) {
					String tempVal = ((PdfString) fieldValue).value;
					StringBuffer builder = new StringBuffer();
					// now do conversions
					if (tempVal.startsWith("\u00fe\u00ff")) {
						// unicode UTF-16BE
						for (int c = 2; c < tempVal.length() - 1; c = c + 2) {
							char next = (char) (((tempVal.charAt(c) & 0xff) << 8) | (tempVal.charAt(c + 1) & 0xff));
							builder.append(next);
						}
					} else {
						// PDFDocEncoding text
						for (int c = 0; c < tempVal.length(); c++) {
							char next = tempVal.charAt(c);
							// Any other text is mapped through PdfDocEncoding.table, indexed by
							// the low byte.
							builder.append(PdfDocEncoding.table[next & 0xff]);
						}
					}
					fieldValue = builder.toString();
				} else if (!(fieldValue instanceof IndirectRef2)) {
					fieldValue = null;
				}
			} else {
				fieldValue = null;
			}
		}

		if (fieldValue != null) {
			if (fieldValue instanceof String) {
				value = ((String) fieldValue);
			} else if (fieldValue instanceof IndirectRef2) {
				value = ' ' + ((IndirectRef2) fieldValue).toString();
			}
		}

		// A null or empty value omits the key entirely.
		if (value != null && value.length() > 0) {
			buffer.writeString("/");
			buffer.writeString(key);

			// check for possible encryption inside the original file
			if (fieldValue instanceof IndirectRef2) {
				buffer.writeString(value);
			} else if (context.objectStore.encrypted && ref != null) {
				buffer.writeByte((byte) 40);
				buffer.writeString(context.objectStore.encryptString(value, ref.objectNumber, ref.generation));
				buffer.writeByte((byte) 41);
			} else {
				buffer.writeString(ContentItem.encodeString(value, null, encrypt));
			}
		}
	}

	/**
	 * Classic table: "xref", then per run a "first count" line and 20-byte entries, then the
	 * trailer with /Prev set to the original startxref.
	 */
	private void writeXrefTable(PdfReader r, IndirectRef2 infoRef, CountingVector xrefList) throws IOException {
		buffer.writeString("xref\n");
		int[] subsections = computeSubsections(xrefList);
		int elementSize = xrefList.size();

		// write each subsection out as a string
		for (int i = 0; subsections[i] < elementSize; i++) {
			int start = subsections[i];
			int end = subsections[i + 1];

			StringBuffer temp = new StringBuffer();

			XrefEntry entry = (XrefEntry) xrefList.elementAt(start);
			buffer.writeInt(entry.number);
			buffer.writeByte(32);
			buffer.writeInt(end - start);
			buffer.writeString("\n");
			for (int j = start; j < end; j++) {
				entry = ((XrefEntry) xrefList.elementAt(j));

				temp.setLength(0);
				// write the strings
				temp.append("0000000000");
				String offset = Integer.toString(entry.offset);
				// Truncating the ten zeros to 10 minus the digit count and appending pads the
				// offset: 1234 gives "0000001234".
				temp.setLength(10 - offset.length());
				temp.append(offset);

				temp.append(' ');

				temp.append("00000");
				String gen = Integer.toString(entry.generation);
				// The same trick on the 16-char prefix pads the generation to five digits: "0"
				// gives "00000".
				temp.setLength(16 - gen.length());
				temp.append(gen);

				// " n\r\n" keeps each entry at 20 bytes; every entry is marked in use.
				temp.append(" n\r\n");
				buffer.writeString(temp.toString());
			}
		}

		buffer.writeString("trailer\n");

		// write the other trailer fields
		buffer.writeString("<<");

		writeTrailerDict(r, infoRef, context.fileName, r.startXref);

		buffer.writeString(">>\n");
	}

	/**
	 * Writes the compressed cross-reference stream object, located at the given offset
	 */
	private void writeXrefStream(PdfReader r, IndirectRef2 infoRef, int xrefOffset, CountingVector xrefList) throws IOException {
		// The stream object takes the next free number and adds its own entry after the sort, so
		// that entry sits at the end of the list.
		int maxId = r.getXrefTable().count + xrefList.countAtOrAbove;
		IndirectRef2 addEntryRef = r.getRef(maxId);
		short generation = addEntryRef.generation;

		xrefList.addEntry(new XrefEntry(maxId, generation, xrefOffset));
		buffer.writeInt(maxId);
		buffer.writeByte(32);
		buffer.writeInt(generation);
		buffer.writeString(" obj\n");

		// we need to write up the stream
		// first we need to figure out lengths
		int fieldCount = 2;
		int[] sizes = new int[fieldCount];

		// Offset width with 10000 bytes of headroom: 50000 bytes gives 60000, at least 0x8000 and
		// below 0x800000, so 3 bytes.
		int maxSize = (int) context.getLength() + buffer.size() + 10000;
		if (maxSize < 0x80) {
			sizes[0] = 1;
		} else if (maxSize < 0x8000) {
			sizes[0] = 2;
		} else if (maxSize < 0x800000) {
			sizes[0] = 3;
		} else {
			sizes[0] = 4;
		}

		XrefEntry xinf;
		xinf = (XrefEntry) xrefList.elementAt(0);
		int maxGen = 0;
		for (int i = 0, lmt = xrefList.size(); i < lmt; i++) {
			xinf = (XrefEntry) xrefList.elementAt(i);
			maxGen = maxGen < xinf.generation ? xinf.generation : maxGen;
		}
		// Generation width: 1 byte below 0x80, 2 below 0x7fff, otherwise 3.
		if (maxGen < 0x80) {
			sizes[1] = 1;
		} else if (maxGen < 0x7fff) {
			sizes[1] = 2;
		} else {
			sizes[1] = 3;
		}

		// now that I have the sizes, I need to write the actual stream
		// mark the subsection range
		int rowWidth = sizes[0] + sizes[1] + 1;
		// Each row is a type byte plus both field widths, so 1 + 3 + 1 = 5 bytes for the example
		// above.
		int count = xrefList.size();
		byte[] streamBytes = new byte[count * rowWidth];
		int[] subsections = computeSubsections(xrefList);

		int position = 0;
		for (int i = 0; subsections[i] < count; i++) {
			int start = subsections[i];
			int end = subsections[i + 1];

			int offset = position;
			for (int j = start; j < end; j++) {
				xinf = (XrefEntry) xrefList.elementAt(j);
				// write the type, size[0], size[1]
				streamBytes[offset++] = 1;// this is an uncompressed object

				int val = xinf.offset;
				// Big-endian: offset 0x012345 at width 3 becomes 01 23 45.
				for (int k = (sizes[0] - 1) * 8; k >= 0; k -= 8) {
					streamBytes[offset++] = (byte) ((val >> k) & 0xff);
				}
				val = xinf.generation;
				for (int k = (sizes[1] - 1) * 8; k >= 0; k -= 8) {
					streamBytes[offset++] = (byte) ((val >> k) & 0xff);
				}
			}
			// Rows are packed contiguously in run order, matching the /Index pairs.
			position += (end - start) * rowWidth;
		}

		// now compress the stream
		Deflater deflater = new Deflater();
		// Compressed in 1 KB steps until the deflater reports finished; /Length is the compressed
		// size.
		deflater.setInput(streamBytes);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream(streamBytes.length);

		byte[] buf = new byte[1024];
		while (!deflater.finished()) {
			int bytesCompressed = deflater.deflate(buf);
			out.write(buf, 0, bytesCompressed);
		}

		out.close();
		// end() releases the deflater's native resources.
		deflater.end();
		byte[] outBuf = out.toByteArray();

		// start the dictionary

		buffer.writeString("<<");
		writeXrefStreamDict(xrefList, subsections, sizes, outBuf.length);

		// write the other trailer fields
		writeTrailerDict(r, infoRef, context.fileName, r.startXref);
		// One dictionary combines the xref stream keys and the trailer keys.
		buffer.writeString(">>\n");

		// now write out the compressed data
		buffer.writeString("stream\n");
		buffer.writeBytes(outBuf);
		buffer.writeString("\n");
		buffer.writeString("endstream\n");
		buffer.writeString("endobj\n");
	}

	/**
	 * /Size is the original table's count plus the new numbers, since new objects are numbered from
	 * that count. Example: count 50 gives 50 + countAtOrAbove.
	 */
	private void writeTrailerDict(PdfReader r, IndirectRef2 infoRef, String fileName, int offset) throws IOException {
		buffer.writeString("/Size ");
		buffer.writeInt(r.getXrefTable().count + xrefEntries.countAtOrAbove);

		// Callers pass either r.startXref or, for the empty section of type 2 files, the new
		// table's offset.
		buffer.writeString("/Prev ");
		buffer.writeInt(offset);
		buffer.writeString("/Root ");
		buffer.writeString(r.catalogRef.toString());

		// add back the infoRef if needed
		if (infoRef != null) {
			buffer.writeString("/Info ");
			buffer.writeString(infoRef.toString());
		}

		// add the optional fields
		if (r.encrypted) {
			Object encryptObj = r.trailer.get("/Encrypt");
			// /Encrypt is copied only when it is an indirect ref.
			if (encryptObj != null && encryptObj instanceof IndirectRef2) {
				IndirectRef2 aRef = (IndirectRef2) encryptObj;
				buffer.writeString("/Encrypt " + aRef);
			}
		}
		// The first ID element is kept as hex; the second is regenerated on every save.
		Object idEntry = r.trailer.getResolved("/ID");
		if (idEntry instanceof PdfArray) {
			idEntry = ((PdfArray) idEntry).getResolved(0);
			if (idEntry instanceof PdfString) {
				buffer.writeString("/ID[");
				buffer.writeString("<");
				buffer.writeString(toHexString(((PdfString) idEntry).value));
				buffer.writeString(">");
				buffer.writeString("<");

				// we need to make one up
				String newID = computeDocumentId(fileName, (int) context.getLength());
				buffer.writeString(newID);
				buffer.writeString(">");
				buffer.writeString("]");
			}
		}
	}

	/**
	 * returns a new document id computed from the file name, size, current time and info fields
	 */
	private String computeDocumentId(String fileName, int fileSize) {
		// MD5 of the file name, size, current time and info fields, as uppercase hex; 16 digest
		// bytes give 32 characters.
		StringBuffer buf = new StringBuffer();
		buf.append("RepliGo Reader");
		buf.append(fileName);
		buf.append(fileSize);
		buf.append(System.currentTimeMillis());
		// add the info
		buf.append(getInfoString("Producer"));
		buf.append(getInfoString("Keywords"));
		buf.append(getInfoString("Subject"));
		buf.append(getInfoString("Author"));
		buf.append(getInfoString("Title"));
		buf.append(getInfoString("Creator"));
		buf.append(getInfoString("CreationDate"));

		// now calculate the md5 sum for the buffer
		byte[] digest;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset.
			md5.update(buf.toString().getBytes());
			digest = md5.digest();
		} catch (Exception e) {
			// fall back to the hash code if MD5 is not available
			digest = Integer.toHexString(buf.toString().hashCode()).getBytes();
		}

		// On the fallback path the digest is the ASCII text of the hash code's hex string, so
		// those characters are hex-encoded again.
		buf.setLength(0);
		for (int i = 0; i < digest.length; i++) {
			String hex = Integer.toHexString(digest[i] & 0xff).toUpperCase(Locale.US);
			// Pads single-digit bytes: 0x0A becomes "0A".
			if ((digest[i] & 0xff) < 16) {
				buf.append('0');
			}
			buf.append(hex);
		}

		return buf.toString();
	}

	/**
	 * Get the value of a given field from the document
	 */
	private String getInfoString(String key) {

		// first, get the info field from the reader
		PageController reader = document;
		// Decodes like writeInfoField but resolves indirect values and returns "" when the key or
		// the dictionary is missing, so the ID input never holds "null".
		if (reader.document == null) {
			throw new NullPointerException();
		}

		Object fieldValue = reader.document.getInfo();
		String value = null;

		if (fieldValue instanceof PdfDictionary) {
			PdfDictionary dict = (PdfDictionary) fieldValue;
			fieldValue = dict.getResolved("/" + key);
			if (fieldValue instanceof PdfString) {
				String tempVal = ((PdfString) fieldValue).value;
				StringBuffer builder = new StringBuffer();
				// now do conversions
				if (tempVal.startsWith("\u00fe\u00ff")) {
					// unicode UTF-16BE
					for (int c = 2; c < tempVal.length() - 1; c = c + 2) {
						char next = (char) (((tempVal.charAt(c) & 0xff) << 8) | (tempVal.charAt(c + 1) & 0xff));
						builder.append(next);
					}
				} else {
					// PDFDocEncoding text
					for (int c = 0; c < tempVal.length(); c++) {
						char next = tempVal.charAt(c);
						builder.append(PdfDocEncoding.table[next & 0xff]);
					}
				}
				value = builder.toString();
			}
		}

		if (value == null) {
			value = "";
		}

		return value;
	}

	/** writes the startxref entry and the end-of-file marker */
	private void writeStartXref(int startxref) throws IOException {
		// Emits "startxref", the offset, and the end-of-file marker, each on its own line.
		buffer.writeString("startxref\n");
		buffer.writeInt(startxref);
		buffer.writeByte('\n');
		buffer.writeString("%%EOF\n");
	}

	/*
	 * Splits the sorted entries into runs of consecutive object numbers; returns the start index of each run,
	 * followed by the entry count
	 */
	private static int[] computeSubsections(CountingVector xrefList) {

		// For numbers [3,4,5,9,10] the result is [0,3,5,...]: runs start at indices 0 and 3, and 5
		// is the sentinel. Duplicate numbers stay in the same run.
		int size = xrefList.size();
		int[] subsections = new int[size + 1];

		// Requires at least one entry: elementAt(0) on an empty vector throws
		// ArrayIndexOutOfBoundsException.
		int lastNum = ((XrefEntry) xrefList.elementAt(0)).number;

		// mark the subsection range
		int num = 0;
		int count = 0;

		for (int i = 0; i < size; i++) {
			XrefEntry entry = (XrefEntry) xrefList.elementAt(i);
			lastNum++;

			// if there is a break, mark the start of the previous run
			if (lastNum < entry.number) {
				// A gap closes the previous run, whose start is recorded before count moves to the
				// new run's index.
				subsections[num++] = count;
				count = i;
			}
			lastNum = entry.number;
		}
		subsections[num] = count;
		subsections[num + 1] = size;

		return subsections;
	}

	/**
	 * Writes /Type, /W, /Filter, /Index and /Length; the trailer keys are appended by the caller.
	 */
	private void writeXrefStreamDict(CountingVector xrefList, int[] subsections, int[] sizes, int streamLength)
			throws IOException {
		buffer.writeString("/Type/XRef");

		buffer.writeString("/W[1 ");
		buffer.writeInt(sizes[0]);
		buffer.writeByte(' ');
		buffer.writeInt(sizes[1]);
		buffer.writeByte(']');

		buffer.writeString("/Filter/FlateDecode");
		// write the index
		buffer.writeString("/Index[");

		int size = xrefList.size();
		int start = 0;
		XrefEntry xinf;
		// Each run becomes a "first count" pair, so the runs above give "/Index[3 3 9 2]".
		for (int i = 0; subsections[i] < size; i++) {
			// each sub section is written out as starting ID and object count
			if (i != 0) {
				buffer.writeByte((byte) 32);
			}
			start = subsections[i];

			xinf = (XrefEntry) xrefList.elementAt(start);
			buffer.writeInt(xinf.number);
			buffer.writeByte((byte) 32);

			int count = subsections[i + 1] - start;
			buffer.writeInt(count);
		}
		buffer.writeString("]");

		// now write the stream length
		buffer.writeString("/Length ");
		buffer.writeInt(streamLength);
	}

	/**
	 * writes out the characters in hex
	 */
	private static String toHexString(String aString) {
		// Two hex digits per char: 0xAB gives upper nibble 10 as 'A' and lower nibble 11 as 'B'.
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < aString.length(); i++) {
			char character = aString.charAt(i);

			byte upper = (byte) (character >> 4);
			if (upper < 10) {
				buffer.append((char) (upper + '0'));
			} else {
				upper -= 10;
				buffer.append((char) (upper + 'A'));
			}

			byte lower = (byte) (character & 0x0f);
			if (lower < 10) {
				buffer.append((char) (lower + '0'));
			} else {
				lower -= 10;
				buffer.append((char) (lower + 'A'));
			}
		}
		return buffer.toString();
	}

	/**
	 * Rebuilds the list in the order EntryComparator imposes, re-adding with addElement rather
	 * than addEntry.
	 */
	private void sortEntries(CountingVector xrefList) {
		Object[] entries = xrefList.toArray();
		Arrays.sort(entries, new EntryComparator());
		xrefList.removeAllElements();
		for (Object entry : entries) {
			xrefList.addElement(entry);
		}
	}

	/** appends the buffered bytes to the file and, unless closing, reopens the file for appending */
	private void flushOutput(File f, boolean closeStream) throws IOException {
		// Does nothing when there is no buffer or no open stream.
		if (buffer == null || fileStream == null) {
			return;
		}
		bufferLength = buffer.size();
		ByteWriter byteWriter = buffer;
		FileOutputStream fout = fileStream;
		// Both writer streams are flushed and closed before reading ref's bytes, so no data is
		// left inside them.
		byteWriter.out.flush();
		byteWriter.out.close();
		byteWriter.ref.flush();
		byteWriter.ref.close();
		fout.write(byteWriter.ref.toByteArray());
		fout.flush();
		// sync() forces the written bytes to the storage device before the stream is closed.
		fout.getFD().sync();
		// Cleared before closing; if the file is not reopened, later writes have no buffer.
		buffer = null;

		try {
			fileStream.close();
			fileStream = null;
		} catch (Throwable e) {
		}
		// Reopens in append mode so the next buffer continues the file instead of truncating it.
		if (!closeStream) {
			fileStream = new FileOutputStream(f, true);
			buffer = new ByteWriter(bufferLength);
		}
	}
}
