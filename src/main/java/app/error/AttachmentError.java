package app.error;

/**
 * Errors related to opening attachments
 */
public enum AttachmentError implements ErrorType {

    NO_APPS_FOR_OPENING_ATTACHMENT,

    FILE_NOT_FOUND

}
