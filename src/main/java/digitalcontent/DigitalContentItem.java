/*
 * Carries one content record as plain string fields, each with a getter and a setter and no
 * checks, so every field is null until it is set. DigitalContentAdapter reads the record.
 * contentType picks how a row looks and what a tap opens. subjectCode and chapterId drive its
 * filter, and title labels the row.
 */
package digitalcontent;

/**
 * One item of digital content: an image, a downloadable file, a video or a text, with its subject
 * and chapter.
 */
public class DigitalContentItem {
    /**
     * The meaning of imageUrl and filePath depends on contentType. For type 2 the adapter parses
     * imageUrl as a drawable resource id for the icon and opens downloadUrl. For type 4 filePath
     * holds the text shown in the dialog. For type 3 with videoType "1", filePath is the id
     * appended to a YouTube watch address.
     */
    String baseUrl, chapterId, contentId, contentType, downloadUrl, filePath, imageUrl, reserved, studentQuery, subjectCode, subjectId, teacherReply, title, videoType;

    public String getBaseUrl() { return baseUrl; }
    public void setBaseUrl(String baseUrl) { this.baseUrl = baseUrl; }
    public String getChapterId() { return chapterId; }
    public void setChapterId(String chapterId) { this.chapterId = chapterId; }
    public String getContentId() { return contentId; }
    public void setContentId(String contentId) { this.contentId = contentId; }
    public String getContentType() { return contentType; }
    public void setContentType(String contentType) { this.contentType = contentType; }
    public String getDownloadUrl() { return downloadUrl; }
    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getReserved() { return reserved; }
    public void setReserved(String reserved) { this.reserved = reserved; }
    public String getStudentQuery() { return studentQuery; }
    public void setStudentQuery(String studentQuery) { this.studentQuery = studentQuery; }
    /**
     * The adapter's subject filter compares against subjectCode, not subjectId, so an id passed to
     * filterItems must match this field.
     */
    public String getSubjectCode() { return subjectCode; }
    public void setSubjectCode(String subjectCode) { this.subjectCode = subjectCode; }
    public String getSubjectId() { return subjectId; }
    public void setSubjectId(String subjectId) { this.subjectId = subjectId; }
    public String getTeacherReply() { return teacherReply; }
    public void setTeacherReply(String teacherReply) { this.teacherReply = teacherReply; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getVideoType() { return videoType; }
    public void setVideoType(String videoType) { this.videoType = videoType; }
}
