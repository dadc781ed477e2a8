/*
 * The kinds of job a task can hold, one per worker branch.
 */
package lanrelia.control.core.note;

enum NoteTaskType {
  LOAD_THUMBNAIL_FROM_FILE,
  CREATE_THUMBNAIL_FROM_PAGE_DOC,
  SAVE_IMAGE_TO_FILE,
  SAVE_IMAGE_TO_FILE_TYPE,
  SAVE_IMAGE_TO_FILE_TYPE_ARRAY,
}
