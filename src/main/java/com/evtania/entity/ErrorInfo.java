/*
 * Keeps the last error code and message. errorDetailInfo is a running trail: each setter appends
 * its value to it, followed by the " ==> " separator.
 */
package com.evtania.entity;

public class ErrorInfo {
    
    public static final int TYPE_ERROR_UNKOWN = 7;

    /**
     * Stays 7 until setErrorCode is called.
     */
    private int mErrorCode = TYPE_ERROR_UNKOWN;
    private String errorInfo;
    public StringBuffer errorDetailInfo = new StringBuffer(" ==> ");
    
    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
        errorDetailInfo.append(errorCode).append(" ==> ");
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
        errorDetailInfo.append(errorInfo).append(" ==> ");
    }

    /**
     * Changes only the trail, not errorInfo. Wrapping in a Throwable makes the text
     * "java.lang.Throwable: " followed by e's own toString.
     */
    public void setErrorInfo(Exception e) {
        errorDetailInfo.append(new Throwable(e).toString()).append(" ==> ");
    }

}
