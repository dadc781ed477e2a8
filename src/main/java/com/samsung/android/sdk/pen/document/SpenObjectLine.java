package com.samsung.android.sdk.pen.document;

import android.graphics.PointF;
import android.graphics.RectF;

import com.samsung.android.sdk.pen.SpenError;

/**
 * A class for the line object.
 * <p>
 * This class handles line data and is a subclass of the {@link SpenObjectShapeBase}.
 * </p>
 */
public final class SpenObjectLine extends SpenObjectShapeBase {

    /**
     * Straight line type
     */
    public static final int TYPE_STRAIGHT = 0;
    /**
     * Elbow line type
     */
    public static final int TYPE_ELBOW = 1;
    /**
     * Curve line type
     */
    public static final int TYPE_CURVE = 2;

    /**
     * Connection point type binding to the beginning of the line
     */
    public static final int CONNECTOR_BEGIN = 0;
    /**
     * Connection point type binding to the end of the line
     */
    public static final int CONNECTOR_END = 1;


    /**
     * Exclusive upper bound for line types, checked in both constructors and in setLineType.
     */
    private static final int LINE_TYPE_MAX = 3;
    /**
     * @exclude
     */
    SpenObjectLine() {
        super(8);
    }

    /**
     * @exclude
     */
    public SpenObjectLine(int type, PointF startPoint, PointF endPoint) {
        super(8);
        // LINE_TYPE_MAX is an exclusive bound, so only TYPE_STRAIGHT, TYPE_ELBOW and TYPE_CURVE
        // pass. A new line type needs this bound raised as well.
        if (type < 0 || type >= LINE_TYPE_MAX) {
            throw new IllegalArgumentException("Unknown type");
        }
        // Arguments are checked before the native init, so the native side never receives a bad
        // type or a null point. The base object has already been built by super at this point.
        if(startPoint == null || endPoint == null) {
            throw new IllegalArgumentException("startPoint or endPoint is null.");
        }
        // A false return means native init failed. The reason is read from SpenError and thrown
        // unchecked.
        if (!ObjectLine_init2(getHandle(), type, startPoint, endPoint)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * @exclude
     */
    public SpenObjectLine(int type, PointF startPoint, PointF endPoint, boolean isMagneticConnectionEnabled) {
        super(8);
        if (type < 0 || type >= LINE_TYPE_MAX) {
            throw new IllegalArgumentException("Unknown type");
        }
        if(startPoint == null || endPoint == null) {
            throw new IllegalArgumentException("startPoint or endPoint is null.");
        }
        // Same as the three-argument constructor, with the magnetic connection flag passed on to
        // the native init.
        if (!ObjectLine_init3(getHandle(), type, startPoint, endPoint, isMagneticConnectionEnabled)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Sets the line type.
     *
     * @param type Line type.
     * @throws IllegalArgumentException Unknown <code>type</code>.
     * @see #getLineType()
     */
    public final void setLineType(int type) {
        if (type < 0 || type >= LINE_TYPE_MAX) {
            throw new IllegalArgumentException("type(" + type + ") is unknown type.");
        }
        // Native failures are reported as a false return, not as an exception, so every native
        // setter below is wrapped the same way.
        if (!ObjectLine_setLineType(getHandle(), type)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Gets the line type.
     *
     * @return Line type.
     * @see #setLineType(int)
     */
    public final int getLineType() {
        return ObjectLine_getLineType(getHandle());
    }

    public final SpenPath getPath() {
        return ObjectLine_getPath(getHandle());
    }

    /**
     * Same as getPath() but with the stored path rotated by the given degree.
     */
    public final SpenPath getPath(float degree) {
        return ObjectLine_getPathWithRotation(getHandle(), degree);
    }

    /**
     * Gets the line properties.
     *
     * @return Line properties.
     */
    public final SpenObjectLine$Properties getProperties() {
        SpenObjectLine$Properties properties = new SpenObjectLine$Properties();
        ObjectLine_getProperties(getHandle(), properties);
        // The native call may leave the derived fields null. In that case this block rebuilds all
        // four from the connector positions, rotation and control points. If any one is null, all
        // four are replaced, so values the native side did fill are overwritten.
        if(properties.lineRect == null || properties.lineBeginPos == null || properties.lineEndPos == null || properties.lineControlPoints == null) {
            PointF beginPoint = new PointF(properties.beginConnector.x, properties.beginConnector.y);
            PointF endPoint = new PointF(properties.endConnector.x, properties.endConnector.y);
            // With no rotation, the rectangle is built straight from the stored connector
            // positions.
            if(properties.degree != 0.0f) {
                // Rotation pivots on the midpoint of the two connectors, so the segment keeps its
                // center and length.
                PointF centerPoint = new PointF((properties.beginConnector.x + properties.endConnector.x) / 2f, (properties.beginConnector.y + properties.endConnector.y) / 2f);
                // The points are turned by the negative of the stored degree, then converted from
                // degrees to radians. Example: begin (0,0), end (10,0), degree 90 gives center
                // (5,0), cos 0 and sin -1. Begin becomes (5,5) and end becomes (5,-5).
                double rot = 0.0f - properties.degree;
                rot = rot / 180.0 * Math.PI;
                double cosVal = Math.cos(rot);
                double sinVal = Math.sin(rot);
                double x = properties.beginConnector.x - centerPoint.x;
                double y = properties.beginConnector.y - centerPoint.y;
                // Standard 2D rotation about the center. The offset is computed in double and cast
                // back to float before the center is added.
                beginPoint.x = (float) (x * cosVal - y * sinVal) + centerPoint.x;
                beginPoint.y = (float) (x * sinVal + y * cosVal) + centerPoint.y;
                x = properties.endConnector.x - centerPoint.x;
                y = properties.endConnector.y - centerPoint.y;
                endPoint.x = (float) (x * cosVal - y * sinVal) + centerPoint.x;
                endPoint.y = (float) (x * sinVal + y * cosVal) + centerPoint.y;
            }
            // The rectangle starts as a zero-size box on the begin point and is widened to take in
            // the end point. The result is the axis-aligned bounds of the rotated segment. In the
            // example above this gives left 5, right 5, top -5, bottom 5.
            properties.lineRect = new RectF();
            properties.lineRect.left = beginPoint.x;
            properties.lineRect.right = beginPoint.x;
            properties.lineRect.top = beginPoint.y;
            properties.lineRect.bottom = beginPoint.y;
            if(properties.lineRect.left > endPoint.x) {
                properties.lineRect.left = endPoint.x;
            }
            if(properties.lineRect.right < endPoint.x) {
                properties.lineRect.right = endPoint.x;
            }
            if(properties.lineRect.top > endPoint.y) {
                properties.lineRect.top = endPoint.y;
            }
            if(properties.lineRect.bottom < endPoint.y) {
                properties.lineRect.bottom = endPoint.y;
            }
            // A horizontal or vertical line would give a zero width or height. Any side shorter
            // than 1 is grown by 1 unit, so each side ends up between 1 and 2 units. The 90-degree
            // example ends with right = 6.
            if(Math.abs(properties.lineRect.left - properties.lineRect.right) < 1f) {
                properties.lineRect.right += 1f;
            }
            if(Math.abs(properties.lineRect.top - properties.lineRect.bottom) < 1f) {
                properties.lineRect.bottom += 1f;
            }
            // Unlike lineRect, the begin and end positions are copied from the unrotated
            // connectors.
            properties.lineBeginPos = new PointF(properties.beginConnector.x, properties.beginConnector.y);
            properties.lineEndPos = new PointF(properties.endConnector.x, properties.endConnector.y);
            // The array always has three slots. They stay null when controlPoints is null, and
            // only the first three entries of controlPoints are read, so a shorter array would
            // throw here.
            properties.lineControlPoints = new PointF[3];
            if(properties.controlPoints != null) {
                properties.lineControlPoints[0] = new PointF(properties.controlPoints[0].x, properties.controlPoints[0].y);
                properties.lineControlPoints[1] = new PointF(properties.controlPoints[1].x, properties.controlPoints[1].y);
                properties.lineControlPoints[2] = new PointF(properties.controlPoints[2].x, properties.controlPoints[2].y);
            }
        }
        return properties;
    }

    /**
     * @exclude
     */
    public static SpenPath makePath(SpenObjectLine$Properties property) {
        if(property == null) {
            throw new IllegalArgumentException("properties is null.");
        }
        return ObjectLine_makePath(property);
    }

    /**
     * @exclude
     */
    public static SpenPath makePath(SpenObjectLine$Properties property, float degree) {
        if(property == null) {
            throw new IllegalArgumentException("properties is null.");
        }
        return ObjectLine_makePathWithRotation(property, degree);
    }

    /**
     * Moves the control point to a new position.
     *
     * @param index Index of the control point to move.
     * @param point Movement position.
     * @throws IndexOutOfBoundsException The <code>index</code> is incorrect.
     * @throws IllegalArgumentException The <code>point</code> is null.
     */
    public final void moveControlPoint(int index, PointF point) {
        // The valid range comes from the native control point count at call time. The message asks
        // the native side for that count a second time.
        if(index < 0 || index >= getControlPointCount()) {
            throw new IndexOutOfBoundsException("index(" + index + ") is out of range. (control point count = " + ObjectLine_getControlPointCount(getHandle()) + ")");
        }
        if(point == null) {
            throw new IllegalArgumentException("point is null.");
        }
        if (!ObjectLine_moveControlPoint(getHandle(), index, point)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Gets the control point position.
     *
     * @param index Index of the control point to get.
     * @return Position of the control point.
     * @throws IndexOutOfBoundsException The <code>index</code> is incorrect.
     * @see #getControlPointCount()
     */
    public final PointF getControlPoint(int index) {
        // Same range check as moveControlPoint. An index at or past the count is rejected before
        // the native read.
        if(index < 0 || index >= getControlPointCount()) {
            throw new IndexOutOfBoundsException("index(" + index + ") is out of range. (control point count = " + ObjectLine_getControlPointCount(getHandle()) + ")");
        }
        return ObjectLine_getControlPoint(getHandle(), index);
    }

    /**
     * @exclude
     */
    public final PointF getControlPoint(int index, float degree) {
        if(index < 0 || index >= getControlPointCount()) {
            throw new IndexOutOfBoundsException("index(" + index + ") is out of range. (control point count = " + ObjectLine_getControlPointCount(getHandle()) + ")");
        }
        return ObjectLine_getControlPointWithRotation(getHandle(), index, degree);
    }

    /**
     * Gets the number of control points.
     *
     * @return Number of control points.
     */
    public final int getControlPointCount() {
        return ObjectLine_getControlPointCount(getHandle());
    }


    /**
     * Sets the connection point position.
     *
     * @param connector Connector type.
     * @param point Point that represents the connection point position.
     * @throws IllegalArgumentException If <code>connector</code> is incorrect or <code>point</code> is null.
     * @see #CONNECTOR_BEGIN
     * @see #CONNECTOR_END
     * @see #getConnectorPosition(int)
     */
    public final void setConnectorPosition(int connector, PointF point) {
        // Only CONNECTOR_BEGIN (0) and CONNECTOR_END (1) are accepted. Every connector-based
        // method repeats this check.
        if (connector != CONNECTOR_BEGIN && connector != CONNECTOR_END) {
            throw new IllegalArgumentException("connector(" + connector + ") is invalid.");
        }
        if(point == null) {
            throw new IllegalArgumentException("point is null.");
        }
        if (!ObjectLine_setConnectorPosition(getHandle(), connector, point)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Gets the connection point position.
     *
     * @param connector Connector type.
     * @return Point that represents the connection point position.
     * @see #CONNECTOR_BEGIN
     * @see #CONNECTOR_END
     * @see #setConnectorPosition(int, PointF)
     */
    public final PointF getConnectorPosition(int connector) {
        if (connector != CONNECTOR_BEGIN && connector != CONNECTOR_END) {
            throw new IllegalArgumentException("connector(" + connector + ") is invalid.");
        }
        return ObjectLine_getConnectorPosition(getHandle(), connector);
    }

    /**
     * @exclude
     */
    public final PointF getConnectorPosition(int connector, float degree) {
        if (connector != CONNECTOR_BEGIN && connector != CONNECTOR_END) {
            throw new IllegalArgumentException("connector(" + connector + ") is invalid.");
        }
        return ObjectLine_getConnectorPositionWithRotation(getHandle(), connector, degree);
    }

    /**
     * Gets a target object that is attached by the {@link #connect(int, SpenObjectShapeBase, int)} method.
     *
     * @param connector Connector type.
     * @return Object attached to the connection point.
     * @throws IllegalArgumentException Invalid <code>connector</code>.
     * @see #connect(int, SpenObjectShapeBase, int)
     */
    public final SpenObjectShapeBase getConnectedObject(int connector) {
        // The result is whatever the native side holds for this connector. It is not checked for
        // null here.
        if (connector != CONNECTOR_BEGIN && connector != CONNECTOR_END) {
            throw new IllegalArgumentException("connector(" + connector + ") is invalid.");
        }
        return ObjectLine_getConnectedObject(getHandle(), connector);
    }

    /**
     * Attaches the connection point to a target object.
     *
     * @param connector Connector type.
     * @param targetShape Target object to attach to the connection point.
     * @param indexOfTargetMagneticConnectionPoint Magnetic connection point index of target objects. You can find the index of the magnetic connection point by using the {@link SpenObjectShapeBase#getMagneticConnectionPointCount()} method.
     * @throws IllegalArgumentException Invalid <code>connector</code> or <code>targetShape</code> is null.
     * @throws IndexOutOfBoundsException Invalid <code>indexOfTargetMagneticConnectionPoint</code>.
     * @see #CONNECTOR_BEGIN
     * @see #CONNECTOR_END
     * @see #setConnectorPosition(int, PointF)
     * @see #disconnect(int)
     * @see SpenObjectShapeBase#getMagneticConnectionPointCount()
     */
    public final void connect(int connector, SpenObjectShapeBase targetShape, int indexOfTargetMagneticConnectionPoint) {
        if (connector != CONNECTOR_BEGIN && connector != CONNECTOR_END) {
            throw new IllegalArgumentException("connector(" + connector + ") is invalid.");
        }
        if(targetShape == null) {
            throw new IllegalArgumentException("targetShape is null.");
        }
        // The index is checked against the target's magnetic connection points, not this line's.
        // An index equal to that count is out of range.
        if(indexOfTargetMagneticConnectionPoint < 0 || indexOfTargetMagneticConnectionPoint >= targetShape.getMagneticConnectionPointCount()) {
            throw new IndexOutOfBoundsException("indexOfTargetMagneticConnectionPoint(" + indexOfTargetMagneticConnectionPoint + ") is invalid.");	
        }
        // Both the Java object and its native handle are passed, so the native side can link the
        // two.
        if (!ObjectLine_connect3(getHandle(), connector, targetShape, targetShape.getHandle(), indexOfTargetMagneticConnectionPoint)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Detaches the target object from the connection point.
     *
     * @param connector Connector type.
     * @throws IllegalArgumentException Invalid <code>connector</code>.
     * @see #CONNECTOR_BEGIN
     * @see #CONNECTOR_END
     * @see #connect(int, SpenObjectShapeBase, int)
     */
    public final void disconnect(int connector) {
        if (connector != CONNECTOR_BEGIN && connector != CONNECTOR_END) {
            throw new IllegalArgumentException("connector(" + connector + ") is invalid.");
        }
        if (!ObjectLine_disconnect(getHandle(), connector)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    @Override
    public final void copy(SpenObjectBase src) {
        // The null check must come before src.getHandle(), which would otherwise fail on a null
        // source.
        if(src == null) {
            throw new IllegalArgumentException("source is null.");
        }
        if (!ObjectLine_copy(getHandle(), src, src.getHandle())) {
            throwUncheckedException(SpenError.getError());
        }
    }


    /**
     * Maps a native error code to an unchecked exception. Call it right after the failing native
     * call so SpenError.getError() still reports that failure.
     */
    private void throwUncheckedException(int errorType) {
        // 19: the object is already closed
        if (errorType == 19) {
            throw new SpenAlreadyClosedException("SpenObjectLine(" + this + ") is already closed");
        }
        SpenError.ThrowUncheckedException(errorType);
    }

    /**
     * @exclude
     */
    final void setPenName(String penName) {
        // Failures go through the same error mapping as the public setters, so a closed object
        // raises SpenAlreadyClosedException here too.
        if (!ObjectLine_setPenName(getHandle(), penName)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * @exclude
     */
    final String getPenName() {
        return ObjectLine_getPenName(getHandle());
    }

    /**
     * @exclude
     */
    final void setDefaultPenName(String penName) {
        if (!ObjectLine_setDefaultPenName(getHandle(), penName)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * @exclude
     */
    final String getDefaultPenName() {
        return ObjectLine_getDefaultPenName(getHandle());
    }

    /**
     * @exclude
     */
    final void setAdvancedPenSetting(String penSetting) {
        if (!ObjectLine_setAdvancedPenSetting(getHandle(), penSetting)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * @exclude
     */
    final String getAdvancedPenSetting() {
        return ObjectLine_getAdvancedPenSetting(getHandle());
    }

    /*************************************************************************/
    // JNI methods
    /*************************************************************************/
    /**
     * @exclude
     */
    private native boolean ObjectLine_init1(int hObjectBase);
    /**
     * @exclude
     */
    private native boolean ObjectLine_init2(int hObjectBase, int lineType, PointF beginPos, PointF endPos);
    /**
     * @exclude
     */
    private native boolean ObjectLine_init3(int hObjectBase, int lineType, PointF beginPos, PointF endPos, boolean enabledConnect);
    /**
     * @exclude
     */
    private native boolean ObjectLine_setLineType(int hObjectBase, int lineType);
    /**
     * @exclude
     */
    private native int ObjectLine_getLineType(int hObjectBase);
    /**
     * @exclude
     */
    private native SpenPath ObjectLine_getPath(int hObjectBase);
    /**
     * @exclude
     */
    private native SpenPath ObjectLine_getPathWithRotation(int hObjectBase, float degree);
    /**
     * @exclude
     */
    private native SpenObjectLine$Properties ObjectLine_getProperties(int hObjectBase, SpenObjectLine$Properties outProperty);
    /**
     * @exclude
     */
    private static native SpenPath ObjectLine_makePath(SpenObjectLine$Properties property);
    /**
     * @exclude
     */
    private static native SpenPath ObjectLine_makePathWithRotation(SpenObjectLine$Properties property, float degree);
    /**
     * @exclude
     */
    private native boolean ObjectLine_moveControlPoint(int hObjectBase, int index, PointF pos);
    /**
     * @exclude
     */
    private native PointF ObjectLine_getControlPoint(int hObjectBase, int index);
    private native PointF ObjectLine_getControlPointWithRotation(int hObjectBase, int index, float degree);
    /**
     * @exclude
     */
    private native int ObjectLine_getControlPointCount(int hObjectBase);
    /**
     * @exclude
     */
    private native boolean ObjectLine_setConnectorPosition(int hObjectBase, int connector, PointF point);
    /**
     * @exclude
     */
    private native PointF ObjectLine_getConnectorPosition(int hObjectBase, int connector);
    private native PointF ObjectLine_getConnectorPositionWithRotation(int hObjectBase, int connector, float degree);
    /**
     * @exclude
     */
    private native SpenObjectShapeBase ObjectLine_getConnectedObject(int hObjectBase, int connector);
    /**
     * @exclude
     */
    private native boolean ObjectLine_connect1(int hObjectBase, int connector, SpenObjectShapeBase targetObjectBase, int hTargetObjectBase, PointF targetPoint);
    /**
     * @exclude
     */
    private native boolean ObjectLine_connect2(int hObjectBase, int connector, SpenObjectShapeBase object, int hObject, boolean attach);
    /**
     * @exclude
     */
    private native boolean ObjectLine_connect3(int hObjectBase, int connector, SpenObjectShapeBase targetObject, int hTargetObjectBase, int indexOfTargetMagneticConnectionPoint);
    /**
     * @exclude
     */
    private native boolean ObjectLine_disconnect(int hObjectBase, int connector);
    /**
     * @exclude
     */
    private native boolean ObjectLine_copy(int hObjectBase, SpenObjectBase src, int hSrcObjectBase);
    /**
     * @exclude
     */
    private native boolean ObjectLine_setPenName(int hObjectBase, String penName);
    /**
     * @exclude
     */
    private native String ObjectLine_getPenName(int hObjectBase);
    /**
     * @exclude
     */
    private native boolean ObjectLine_setDefaultPenName(int hObjectBase, String penName);
    /**
     * @exclude
     */
    private native String ObjectLine_getDefaultPenName(int hObjectBase);
    /**
     * @exclude
     */
    private native boolean ObjectLine_setAdvancedPenSetting(int hObjectBase, String penSetting);
    /**
     * @exclude
     */
    private native String ObjectLine_getAdvancedPenSetting(int hObjectBase);
}
