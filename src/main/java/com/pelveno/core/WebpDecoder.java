package com.pelveno.core;

import com.b.a.a.geometry.MoveCallback;

final class WebpDecoder extends BaseDecoder {
    private static int[][][][] contextTable4 = {
        {{{0,0,0},{1,1,3},{2,2,6},{2,2,8},{2,2,8}},
        {{5,3,1},{6,3,4},{6,3,7},{6,3,8},{6,3,8}},
        {{8,4,2},{8,4,5},{8,4,7},{8,4,8},{8,4,8}}},
        {{{3,5,1},{3,6,4},{3,6,7},{3,6,8},{3,6,8}},
        {{7,7,2},{7,7,5},{7,7,7},{7,7,8},{7,7,8}},
        {{8,7,2},{8,7,5},{8,7,7},{8,7,8},{8,7,8}}},
        {{{4,8,2},{4,8,5},{4,8,7},{4,8,8},{4,8,8}},
        {{7,8,2},{7,8,5},{7,8,7},{7,8,8},{7,8,8}},
        {{8,8,2},{8,8,5},{8,8,7},{8,8,8},{8,8,8}}}
    };

    private static int[][][] contextTable2 = {
        {{13,1},{13,1},{12,1},{11,1},{11,1}},
        {{13,1},{13,1},{12,1},{11,1},{11,1}},
        {{10,1},{10,1},{ 9,0},{10,0},{10,0}},
        {{11,0},{11,0},{12,0},{13,0},{13,0}},
        {{11,0},{11,0},{12,0},{13,0},{13,0}}
    };

    private int[] pixels;
    ColorFilter colorParams;
    private boolean paletteSeen = false;
    private int outputRow;
    private int scaled;
    private int blocksPerRow;
    private int blocksPerCol;
    private ByteArrayReader bitReader;
    int paletteSize = 0;
    private int[] palette = null;
    private int height = 0;
    private int width = 0;
    private TableEntry previousFrame = new TableEntry();
    private boolean hasPrevious = false;
    private CodeTable colorCache = new CodeTable((byte) 0);
    private LookupTable transformMeta = new LookupTable((byte) 0);
    private ContextTables colorIndex = new ContextTables((byte) 0);
    private FrameInfo frameInfo = new FrameInfo((byte) 0);
    private int bitBuffer, bitCount;
    private boolean afterFF;
    private int bytesLeft;
    private int scale;
    int blockScale;
    private boolean lastFrame;

    WebpDecoder(PdfStream stream) {
        super(stream);
        bitReader = new ByteArrayReader(source);
        frameInfo.tiles = null;
        bitBuffer = 0;
        bitCount = 0;
        afterFF = false;
        bytesLeft = 0;
        scale = 1;
        blockScale = 1;
        lastFrame = false;
    }

    int decodeImage(int scale, boolean lastScale, MoveCallback callback) {
        this.scale = scale;
        this.lastFrame = lastScale;
        bitReader.reset();
        this.paletteSeen = false;
        boolean decoded;
        parse: {
            if (bitReader.peek() != 255) {
                while (true) {
                    Point2 chunk = readChunkHeader();
                    if (chunk == null) {
                        break;
                    }
                    switch (chunk.x) {
                        case 1651532643: // bpcc box
                            if (!paletteSeen) {
                                decoded = false;
                                break;
                            }
                            if (chunk.y != this.paletteSize) {
                                decoded = false;
                                break;
                            }
                            for (int v = 0; v < this.paletteSize; v++) {
                                if ((this.palette[v] = readUInt8()) == Integer.MAX_VALUE) {
                                    decoded = false;
                                    break parse;
                                }
                            }
                            continue;
                        case 1667523942: // cdef box
                            if ((colorIndex.size = readUInt16()) == Integer.MAX_VALUE) {
                                decoded = false;
                                break;
                            }
                            colorIndex.lengths = new int[colorIndex.size];
                            colorIndex.codes = new int[colorIndex.size];
                            colorIndex.values = new int[colorIndex.size];
                            for (int v = 0; v < colorIndex.size; v++) {
                                if ((colorIndex.lengths[v] = readUInt16()) == Integer.MAX_VALUE
                                        || (colorIndex.codes[v] = readUInt16()) == Integer.MAX_VALUE
                                        || (colorIndex.values[v] = readUInt16()) == Integer.MAX_VALUE) {
                                    decoded = false;
                                    break parse;
                                }
                            }
                            continue;
                        case 1668112752: // cmap box
                            this.transformMeta.size = chunk.y / 4;
                            this.transformMeta.lengths = new int[this.transformMeta.size];
                            this.transformMeta.codes = new int[this.transformMeta.size];
                            this.transformMeta.values = new int[this.transformMeta.size];
                            for (int v = 0; v < this.transformMeta.size; v++) {
                                if ((this.transformMeta.lengths[v] = readUInt16()) == Integer.MAX_VALUE
                                        || (this.transformMeta.codes[v] = readUInt8()) == Integer.MAX_VALUE
                                        || (this.transformMeta.values[v] = readUInt8()) == Integer.MAX_VALUE) {
                                    decoded = false;
                                    break parse;
                                }
                            }
                            continue;
                        case 1668246642: { // colr box
                            int boxLength = chunk.y;
                            TableEntry frame = new TableEntry();
                            boolean preferred = false;
                            boolean valid;
                            colourBox: {
                                if ((frame.first = readUInt8()) != Integer.MAX_VALUE
                                        && (frame.second = readSignedByte()) != Integer.MAX_VALUE
                                        && readUInt8() != Integer.MAX_VALUE) {
                                    switch (frame.first) {
                                        case 1: {
                                            int enumerated = readUInt32();
                                            if (enumerated == Integer.MAX_VALUE) {
                                                valid = false;
                                                break colourBox;
                                            }
                                            frame.holder.value = enumerated;
                                            switch (frame.holder.value) {
                                                case 0:
                                                case 1:
                                                case 3:
                                                case 4:
                                                case 9:
                                                case 11:
                                                case 12:
                                                case 13:
                                                    preferred = true;
                                                    break;
                                                case 14:
                                                    if (boxLength == 35) {
                                                        if (readUInt32() == Integer.MAX_VALUE
                                                                || readUInt32() == Integer.MAX_VALUE
                                                                || readUInt32() == Integer.MAX_VALUE
                                                                || readUInt32() == Integer.MAX_VALUE
                                                                || readUInt32() == Integer.MAX_VALUE
                                                                || readUInt32() == Integer.MAX_VALUE
                                                                || readUInt32() == Integer.MAX_VALUE) {
                                                            valid = false;
                                                            break colourBox;
                                                        }
                                                    } else if (boxLength != 7) {
                                                        valid = false;
                                                        break colourBox;
                                                    }
                                                    preferred = true;
                                                    break;
                                                case 16:
                                                case 17:
                                                case 18:
                                                case 20:
                                                case 21:
                                                case 22:
                                                case 23:
                                                case 24:
                                                    preferred = true;
                                                    break;
                                                case 19:
                                                default:
                                                    valid = false;
                                                    break colourBox;
                                            }
                                            break;
                                        }
                                        case 2:
                                        case 3:
                                        case 4:
                                            for (int i = 0; i < boxLength - 3; i++) {
                                                if (bitReader.read() == -1) {
                                                    valid = false;
                                                    break colourBox;
                                                }
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    if (preferred && (!hasPrevious || frame.second > previousFrame.second)) {
                                        previousFrame = frame;
                                        hasPrevious = true;
                                    }
                                    valid = true;
                                } else {
                                    valid = false;
                                }
                            }
                            if (!valid) {
                                decoded = false;
                                break;
                            }
                            continue;
                        }
                        case 1768449138: // ihdr box
                            if ((this.height = readUInt32()) != Integer.MAX_VALUE && (this.width = readUInt32()) != Integer.MAX_VALUE
                                    && (this.paletteSize = readUInt16()) != Integer.MAX_VALUE) {
                                int depth = readUInt8();
                                if (depth != Integer.MAX_VALUE) {
                                    int compression = readUInt8();
                                    if (compression != Integer.MAX_VALUE && readUInt8() != Integer.MAX_VALUE
                                            && readUInt8() != Integer.MAX_VALUE) {
                                        if (compression != 7) {
                                            decoded = false;
                                            break;
                                        }
                                        palette = new int[this.paletteSize];
                                        for (int v = 0; v < this.paletteSize; v++) {
                                            palette[v] = depth;
                                        }
                                        paletteSeen = true;
                                        continue;
                                    }
                                }
                            }
                            decoded = false;
                            break;
                        case 1785737827: // jp2c box
                            if (!readHeaders(callback)) {
                                decoded = false;
                                break;
                            }
                            continue;
                        case 1785737832: // jp2h box
                            continue;
                        case 1885564018: // pclr box
                            if ((colorCache.size = readUInt16()) != Integer.MAX_VALUE && (colorCache.bits = readUInt8()) != Integer.MAX_VALUE) {
                                colorCache.codes = new int[colorCache.bits];
                                colorCache.values = new int[colorCache.size * colorCache.bits];
                                for (int i = 0; i < colorCache.bits; i++) {
                                    if ((colorCache.codes[i] = readUInt8()) == Integer.MAX_VALUE) {
                                        decoded = false;
                                        break parse;
                                    }
                                    colorCache.codes[i]++;
                                }
                                for (int entry = 0; entry < colorCache.size; entry++) {
                                    for (int j = 0; j < colorCache.bits; j++) {
                                        int[] values = colorCache.values;
                                        int index = colorCache.bits * entry + j;
                                        int byteCount = (colorCache.codes[j] & 0x7f) + 7 >> 3;
                                        boolean signed = (colorCache.codes[j] & 0x80) != 0;
                                        int value = 0;
                                        int read = 0;
                                        while (true) {
                                            if (read >= byteCount) {
                                                if (signed && (1 << byteCount * 8 - 1 & value) != 0) {
                                                    value = -1 << byteCount * 8 | value;
                                                }
                                                break;
                                            }
                                            int b = bitReader.read();
                                            if (b == -1) {
                                                value = Integer.MAX_VALUE;
                                                break;
                                            }
                                            read++;
                                            value = b + (value << 8);
                                        }
                                        values[index] = value;
                                        if (value == Integer.MAX_VALUE) {
                                            decoded = false;
                                            break parse;
                                        }
                                    }
                                }
                                continue;
                            }
                            decoded = false;
                            break;
                        default:
                            for (int i = 0; i < chunk.y; i++) {
                                if (bitReader.read() == -1) {
                                    decoded = false;
                                    break parse;
                                }
                            }
                            continue;
                    }
                    break parse;
                }
            } else {
                readHeaders(callback);
                this.paletteSize = frameInfo.components;
                this.palette = new int[this.paletteSize];
                for (int v = 0; v < this.paletteSize; v++) {
                    this.palette[v] = frameInfo.tiles[0].planes[v].precision;
                }
                this.width = frameInfo.width - frameInfo.xOffset;
                this.height = frameInfo.height - frameInfo.yOffset;
            }
            decoded = true;
        }
        if (decoded) {
            this.outputRow = frameInfo.yOffset;
        } else {
            this.outputRow = frameInfo.height;
        }
        return this.scale;
    }

    private void configureScale(int levels) {
        int factor = this.scale;
        if (!lastFrame) {
            factor = 1;
            boolean fits = false;
            while (!fits) {
                int tileWidth = Math.min(width, frameInfo.tileWidth);
                int tileHeight = Math.min(height, frameInfo.tileHeight);
                int bytes = (tileWidth + factor - 1) / factor * ((tileHeight + factor - 1) / factor) * paletteSize * 4;
                int ratio = bytes / 4 / bitReader.total;
                if (bytes <= 12000000 && (bytes <= 4000000 || ratio <= 200)) {
                    fits = true;
                    continue;
                }
                factor *= 2;
            }
        }
        blockScale = factor;
        if (factor > this.scale) {
            this.scale = factor;
        }
        scaled = 0;
        int step;
        for (step = 1; step < this.scale && scaled < levels; step <<= 1) {
            scaled++;
        }
        this.scale = step;
        computeBlockSize();
    }

    final boolean decodeRows(int[] raster, MoveCallback callback) {
        if (this.pixels == null) {
            if (this.blocksPerRow == 0 && this.blocksPerCol == 0) {
                this.computeBlockSize();
            }
            this.pixels = new int[this.blocksPerRow * ((frameInfo.tileHeight + this.scale - 1) / this.scale)];
        }
        boolean produced;
        if (this.outputRow >= frameInfo.height) {
            produced = false;
        } else {
            if ((this.outputRow - frameInfo.tileYOffset) % frameInfo.tileHeight == 0) {
                int tileIndex = (this.outputRow - frameInfo.tileYOffset) / frameInfo.tileHeight * frameInfo.tilesX;
                int column = 0;
                int filterComponents;
                if (this.colorParams != null && this.colorParams.bias != null && this.colorParams.gain != null
                        && this.colorParams.bias.length == frameInfo.components
                        && this.colorParams.gain.length == frameInfo.components) {
                    filterComponents = frameInfo.components;
                } else {
                    filterComponents = 0;
                }
                for (int t = 0; t < frameInfo.tilesX; t++) {
                    MacroBlockRow tile = frameInfo.tiles[tileIndex];
                    if (tile.present) {
                        int c = 0;
                        while (true) {
                            if (c >= frameInfo.components) {
                                if (yuvToRgb(tile) && callback != null) {
                                    callback.isActive();
                                }
                                break;
                            }
                            Plane plane = tile.planes[c];
                            plane.samples = new int[plane.blocksX * plane.blocksY];
                            for (int level = 0; level <= plane.levels - scaled; level++) {
                                TreeHolder treeHolder = plane.resolutions[level].precincts[0];
                                for (int layer = 0; layer < tile.layers; layer++) {
                                    for (int band = 0; band < (level == 0 ? 1 : 3); band++) {
                                        Tree tree = treeHolder.trees[band];
                                        for (int row = 0; row < tree.rows; row++) {
                                            for (int col = 0; col < tree.columns; col++) {
                                                DecodeParams block = tree.blocks[tree.columns * row + col];
                                                if (layer == 0) {
                                                    block.chars = new char[1 << plane.shiftX + plane.shiftY];
                                                    block.lengths = plane.samples;
                                                }
                                                if (block.starts[layer] != 0) {
                                                    bitReader.seek(block.starts[layer], 0);
                                                    if (block.reader != null) {
                                                        ArithState reader = block.reader;
                                                        int segmentLength = block.tables[layer][0];
                                                        int previous = reader.lastMode;
                                                        reader.lastMode = segmentLength;
                                                        if (previous == -1) {
                                                            reader.currentByte = reader.nextByte();
                                                        } else if (previous <= -2) {
                                                            reader.savedByte = reader.nextByte();
                                                            reader.currentByte = reader.nextByte();
                                                        }
                                                    } else {
                                                        block.reader = new ArithState();
                                                        block.reader.start(bitReader, block.tables[layer][0]);
                                                        block.reader.reset();
                                                        block.context = new PlaneBuffer(19);
                                                        block.context.set(0, 4);
                                                        block.context.set(17, 3);
                                                        block.context.set(18, 46);
                                                    }
                                                    for (int pass = 0; pass < block.offsets[layer]; pass++) {
                                                        if ((plane.flags2 & 4) != 0 && pass > 0) {
                                                            block.reader.start(bitReader, block.tables[layer][pass]);
                                                            block.reader.reset();
                                                        }
                                                        switch (block.baseX) {
                                                            case 0: {
                                                                // significance propagation pass
                                                                int rowStep = plane.blocksX * 4;
                                                                int stateStep = 4 << plane.shiftX;
                                                                int y = block.width;
                                                                int rowStart = block.count;
                                                                int[] data = block.lengths;
                                                                int stateStart = 0;
                                                                char[] state = block.chars;
                                                                while (y < block.depth) {
                                                                    int x = block.flags;
                                                                    int stateColumn = stateStart;
                                                                    int dataColumn = rowStart;
                                                                    while (x < block.height) {
                                                                        int k = 0;
                                                                        int stateIndex = stateColumn;
                                                                        int dataIndex = dataColumn;
                                                                        while (k < 4 && y + k < block.depth) {
                                                                            if (data[dataIndex] == 0) {
                                                                                int vertical = 0;
                                                                                int verticalSign = 2;
                                                                                int horizontal;
                                                                                int horizontalSign;
                                                                                int diagonal;
                                                                                if (x > block.flags) {
                                                                                    if (data[dataIndex - 1] != 0) {
                                                                                        horizontal = 1;
                                                                                        if (data[dataIndex - 1] < 0) {
                                                                                            horizontalSign = -1;
                                                                                        } else {
                                                                                            horizontalSign = 1;
                                                                                        }
                                                                                        horizontalSign += 2;
                                                                                    } else {
                                                                                        horizontalSign = 2;
                                                                                        horizontal = 0;
                                                                                    }
                                                                                    if (y + k > block.width) {
                                                                                        if (data[dataIndex - plane.blocksX - 1] != 0) {
                                                                                            diagonal = 1;
                                                                                        } else {
                                                                                            diagonal = 0;
                                                                                        }
                                                                                    } else {
                                                                                        diagonal = 0;
                                                                                    }
                                                                                    if (y + k < block.depth - 1
                                                                                            && ((plane.flags2 & 8) == 0 || k < 3)) {
                                                                                        diagonal += data[plane.blocksX + dataIndex - 1] != 0 ? 1 : 0;
                                                                                    }
                                                                                } else {
                                                                                    horizontalSign = 2;
                                                                                    diagonal = 0;
                                                                                    horizontal = 0;
                                                                                }
                                                                                if (x < block.height - 1) {
                                                                                    if (data[dataIndex + 1] != 0) {
                                                                                        horizontal++;
                                                                                        horizontalSign += data[dataIndex + 1] < 0 ? -1 : 1;
                                                                                    }
                                                                                    if (y + k > block.width) {
                                                                                        diagonal += data[dataIndex - plane.blocksX + 1] != 0 ? 1 : 0;
                                                                                    }
                                                                                    if (y + k < block.depth - 1
                                                                                            && ((plane.flags2 & 8) == 0 || k < 3)) {
                                                                                        diagonal += data[plane.blocksX + dataIndex + 1] != 0 ? 1 : 0;
                                                                                    }
                                                                                }
                                                                                if (y + k > block.width && data[dataIndex - plane.blocksX] != 0) {
                                                                                    vertical = 1;
                                                                                    if (data[dataIndex - plane.blocksX] < 0) {
                                                                                        verticalSign = -1;
                                                                                    } else {
                                                                                        verticalSign = 1;
                                                                                    }
                                                                                    verticalSign += 2;
                                                                                }
                                                                                if (y + k < block.depth - 1
                                                                                        && ((plane.flags2 & 8) == 0 || k < 3)
                                                                                        && data[plane.blocksX + dataIndex] != 0) {
                                                                                    vertical++;
                                                                                    verticalSign += data[plane.blocksX + dataIndex] < 0 ? -1 : 1;
                                                                                }
                                                                                int context = contextTable4[horizontal][vertical][diagonal][level == 0 ? 1 : band];
                                                                                if (context != 0) {
                                                                                    if (block.reader.decodeBit(context, block.context) != 0) {
                                                                                        int signContext = contextTable2[horizontalSign][verticalSign][0];
                                                                                        if ((contextTable2[horizontalSign][verticalSign][1]
                                                                                                ^ block.reader.decodeBit(signContext, block.context)) != 0) {
                                                                                            data[dataIndex] = -1;
                                                                                        } else {
                                                                                            data[dataIndex] = 1;
                                                                                        }
                                                                                    }
                                                                                    state[stateIndex] = '\u0001';
                                                                                }
                                                                            }
                                                                            k++;
                                                                            dataIndex += plane.blocksX;
                                                                            stateIndex = plane.strideX + stateIndex;
                                                                        }
                                                                        x++;
                                                                        dataColumn++;
                                                                        stateColumn++;
                                                                    }
                                                                    y += 4;
                                                                    rowStart += rowStep;
                                                                    stateStart += stateStep;
                                                                }
                                                                block.baseX++;
                                                                break;
                                                            }
                                                            case 1: {
                                                                // magnitude refinement pass
                                                                int rowStep = plane.blocksX * 4;
                                                                int stateStep = 4 << plane.shiftX;
                                                                int y = block.width;
                                                                int rowStart = block.count;
                                                                int[] data = block.lengths;
                                                                int stateStart = 0;
                                                                char[] state = block.chars;
                                                                while (y < block.depth) {
                                                                    int x = block.flags;
                                                                    int stateColumn = stateStart;
                                                                    int dataColumn = rowStart;
                                                                    while (x < block.height) {
                                                                        int k = 0;
                                                                        int stateIndex = stateColumn;
                                                                        int dataIndex = dataColumn;
                                                                        while (k < 4 && y + k < block.depth) {
                                                                            if (data[dataIndex] != 0 && state[stateIndex] == '\0') {
                                                                                int context;
                                                                                if (data[dataIndex] != 1 && data[dataIndex] != -1) {
                                                                                    context = 16;
                                                                                } else {
                                                                                    int neighbours = 0;
                                                                                    if (x > block.flags) {
                                                                                        neighbours = data[dataIndex - 1] != 0 ? 1 : 0;
                                                                                        if (y + k > block.width) {
                                                                                            neighbours += data[dataIndex - plane.blocksX - 1] != 0 ? 1 : 0;
                                                                                        }
                                                                                        if (y + k < block.depth - 1
                                                                                                && ((plane.flags2 & 8) == 0 || k < 3)) {
                                                                                            neighbours += data[plane.blocksX + dataIndex - 1] != 0 ? 1 : 0;
                                                                                        }
                                                                                    }
                                                                                    if (x < block.height - 1) {
                                                                                        neighbours += data[dataIndex + 1] != 0 ? 1 : 0;
                                                                                        if (y + k > block.width) {
                                                                                            neighbours += data[dataIndex - plane.blocksX + 1] != 0 ? 1 : 0;
                                                                                        }
                                                                                        if (y + k < block.depth - 1
                                                                                                && ((plane.flags2 & 8) == 0 || k < 3)) {
                                                                                            neighbours += data[plane.blocksX + dataIndex + 1] != 0 ? 1 : 0;
                                                                                        }
                                                                                    }
                                                                                    if (y + k > block.width) {
                                                                                        neighbours += data[dataIndex - plane.blocksX] != 0 ? 1 : 0;
                                                                                    }
                                                                                    if (y + k < block.depth - 1
                                                                                            && ((plane.flags2 & 8) == 0 || k < 3)) {
                                                                                        neighbours += data[plane.blocksX + dataIndex] != 0 ? 1 : 0;
                                                                                    }
                                                                                    context = neighbours != 0 ? 15 : 14;
                                                                                }
                                                                                int bit = block.reader.decodeBit(context, block.context);
                                                                                if (data[dataIndex] < 0) {
                                                                                    data[dataIndex] = (data[dataIndex] << 1) - bit;
                                                                                } else {
                                                                                    data[dataIndex] = bit + (data[dataIndex] << 1);
                                                                                }
                                                                                state[stateIndex] = '\u0001';
                                                                            }
                                                                            k++;
                                                                            dataIndex += plane.blocksX;
                                                                            stateIndex = plane.strideX + stateIndex;
                                                                        }
                                                                        x++;
                                                                        dataColumn++;
                                                                        stateColumn++;
                                                                    }
                                                                    y += 4;
                                                                    rowStart += rowStep;
                                                                    stateStart += stateStep;
                                                                }
                                                                block.baseX++;
                                                                break;
                                                            }
                                                            case 2: {
                                                                // cleanup pass
                                                                int rowStep = plane.blocksX * 4;
                                                                int stateStep = 4 << plane.shiftX;
                                                                int y = block.width;
                                                                int rowStart = block.count;
                                                                int[] data = block.lengths;
                                                                int stateStart = 0;
                                                                char[] state = block.chars;
                                                                while (y < block.depth) {
                                                                    int x = block.flags;
                                                                    int stateColumn = stateStart;
                                                                    int dataColumn = rowStart;
                                                                    while (x < block.height) {
                                                                        int k = 0;
                                                                        runLength: {
                                                                            if (y + 3 < block.depth && state[stateColumn] == '\0'
                                                                                    && state[plane.strideX + stateColumn] == '\0'
                                                                                    && state[plane.strideX * 2 + stateColumn] == '\0'
                                                                                    && state[plane.strideX * 3 + stateColumn] == '\0'
                                                                                    && (x == block.flags || y == block.width
                                                                                    || data[dataColumn - plane.blocksX - 1] == 0)
                                                                                    && (y == block.width || data[dataColumn - plane.blocksX] == 0)
                                                                                    && (x == block.height - 1 || y == block.width
                                                                                    || data[dataColumn - plane.blocksX + 1] == 0)
                                                                                    && (x == block.flags || data[dataColumn - 1] == 0
                                                                                    && data[plane.blocksX + dataColumn - 1] == 0
                                                                                    && data[plane.blocksX * 2 + dataColumn - 1] == 0
                                                                                    && data[plane.blocksX * 3 + dataColumn - 1] == 0)
                                                                                    && (x == block.height - 1 || data[dataColumn + 1] == 0
                                                                                    && data[plane.blocksX + dataColumn + 1] == 0
                                                                                    && data[plane.blocksX * 2 + dataColumn + 1] == 0
                                                                                    && data[plane.blocksX * 3 + dataColumn + 1] == 0)) {
                                                                                if ((plane.flags2 & 8) == 0) {
                                                                                    if (x != block.flags && y + 4 != block.depth
                                                                                            && data[plane.blocksX * 4 + dataColumn - 1] != 0) {
                                                                                        break runLength;
                                                                                    }
                                                                                    if (y + 4 != block.depth && data[plane.blocksX * 4 + dataColumn] != 0
                                                                                            || x != block.height - 1 && y + 4 != block.depth
                                                                                            && data[plane.blocksX * 4 + dataColumn + 1] != 0) {
                                                                                        break runLength;
                                                                                    }
                                                                                }
                                                                                if (block.reader.decodeBit(17, block.context) != 0) {
                                                                                    k = block.reader.decodeBit(18, block.context) << 1
                                                                                            | block.reader.decodeBit(18, block.context);
                                                                                    int dataIndex = plane.blocksX * k + dataColumn;
                                                                                    int signContext = contextTable2[2][2][0];
                                                                                    int signFlip = contextTable2[2][2][1];
                                                                                    if ((block.reader.decodeBit(signContext, block.context) ^ signFlip) != 0) {
                                                                                        data[dataIndex] = -1;
                                                                                    } else {
                                                                                        data[dataIndex] = 1;
                                                                                    }
                                                                                    k++;
                                                                                } else {
                                                                                    k = 4;
                                                                                }
                                                                            }
                                                                        }
                                                                        int dataIndex = dataColumn + plane.blocksX * k;
                                                                        int stateIndex = (k << plane.shiftX) + stateColumn;
                                                                        while (k < 4 && y + k < block.depth) {
                                                                            if (state[stateIndex] == '\0') {
                                                                                int vertical = 0;
                                                                                int verticalSign = 2;
                                                                                int horizontal;
                                                                                int horizontalSign;
                                                                                int diagonal;
                                                                                if (x > block.flags) {
                                                                                    if (data[dataIndex - 1] != 0) {
                                                                                        horizontal = 1;
                                                                                        if (data[dataIndex - 1] < 0) {
                                                                                            horizontalSign = -1;
                                                                                        } else {
                                                                                            horizontalSign = 1;
                                                                                        }
                                                                                        horizontalSign += 2;
                                                                                    } else {
                                                                                        horizontalSign = 2;
                                                                                        horizontal = 0;
                                                                                    }
                                                                                    if (y + k > block.width) {
                                                                                        if (data[dataIndex - plane.blocksX - 1] != 0) {
                                                                                            diagonal = 1;
                                                                                        } else {
                                                                                            diagonal = 0;
                                                                                        }
                                                                                    } else {
                                                                                        diagonal = 0;
                                                                                    }
                                                                                    if (y + k < block.depth - 1
                                                                                            && ((plane.flags2 & 8) == 0 || k < 3)) {
                                                                                        diagonal += data[plane.blocksX + dataIndex - 1] != 0 ? 1 : 0;
                                                                                    }
                                                                                } else {
                                                                                    horizontalSign = 2;
                                                                                    diagonal = 0;
                                                                                    horizontal = 0;
                                                                                }
                                                                                if (x < block.height - 1) {
                                                                                    if (data[dataIndex + 1] != 0) {
                                                                                        horizontal++;
                                                                                        horizontalSign += data[dataIndex + 1] < 0 ? -1 : 1;
                                                                                    }
                                                                                    if (y + k > block.width) {
                                                                                        diagonal += data[dataIndex - plane.blocksX + 1] != 0 ? 1 : 0;
                                                                                    }
                                                                                    if (y + k < block.depth - 1
                                                                                            && ((plane.flags2 & 8) == 0 || k < 3)) {
                                                                                        diagonal += data[plane.blocksX + dataIndex + 1] != 0 ? 1 : 0;
                                                                                    }
                                                                                }
                                                                                if (y + k > block.width && data[dataIndex - plane.blocksX] != 0) {
                                                                                    vertical = 1;
                                                                                    if (data[dataIndex - plane.blocksX] < 0) {
                                                                                        verticalSign = -1;
                                                                                    } else {
                                                                                        verticalSign = 1;
                                                                                    }
                                                                                    verticalSign += 2;
                                                                                }
                                                                                if (y + k < block.depth - 1
                                                                                        && ((plane.flags2 & 8) == 0 || k < 3)
                                                                                        && data[plane.blocksX + dataIndex] != 0) {
                                                                                    vertical++;
                                                                                    verticalSign += data[plane.blocksX + dataIndex] < 0 ? -1 : 1;
                                                                                }
                                                                                int context = contextTable4[horizontal][vertical][diagonal][level == 0 ? 1 : band];
                                                                                if (block.reader.decodeBit(context, block.context) != 0) {
                                                                                    int signContext = contextTable2[horizontalSign][verticalSign][0];
                                                                                    if ((contextTable2[horizontalSign][verticalSign][1]
                                                                                            ^ block.reader.decodeBit(signContext, block.context)) != 0) {
                                                                                        data[dataIndex] = -1;
                                                                                    } else {
                                                                                        data[dataIndex] = 1;
                                                                                    }
                                                                                }
                                                                            } else {
                                                                                state[stateIndex] = '\0';
                                                                            }
                                                                            k++;
                                                                            dataIndex += plane.blocksX;
                                                                            stateIndex = plane.strideX + stateIndex;
                                                                        }
                                                                        x++;
                                                                        dataColumn++;
                                                                        stateColumn++;
                                                                    }
                                                                    y += 4;
                                                                    rowStart += rowStep;
                                                                    stateStart += stateStep;
                                                                }
                                                                block.bitPlanes++;
                                                                if ((plane.flags2 & 0x20) != 0) {
                                                                    block.reader.decodeBit(18, block.context);
                                                                    block.reader.decodeBit(18, block.context);
                                                                    block.reader.decodeBit(18, block.context);
                                                                    block.reader.decodeBit(18, block.context);
                                                                }
                                                                block.baseX = 0;
                                                                break;
                                                            }
                                                            default:
                                                                break;
                                                        }
                                                        if ((plane.flags2 & 2) != 0) {
                                                            block.context.clear();
                                                            block.context.set(0, 4);
                                                            block.context.set(17, 3);
                                                            block.context.set(18, 46);
                                                        }
                                                        if ((plane.flags2 & 4) != 0) {
                                                            block.reader.finish();
                                                        }
                                                    }
                                                    block.reader.finish();
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // dequantize the lowest band
                            Tree lowBand = plane.resolutions[0].precincts[0].trees[0];
                            int style = plane.quantStyle & 0x1f;
                            int guardBits = plane.quantStyle >> 5 & 7;
                            int magnitude;
                            double stepSize;
                            if (style == 0) {
                                magnitude = guardBits + (plane.quantValues[0] >> 3 & 0x1f) - 1;
                                stepSize = 0.0;
                            } else {
                                guardBits--;
                                magnitude = guardBits + plane.precision;
                                stepSize = ((plane.quantValues[0] & 0x7ff) + 2048) / 2048.0;
                            }
                            if (plane.transform == 0) {
                                magnitude += 3;
                            }
                            DecodeParams[] lowBlocks = lowBand.blocks;
                            int blockIndex = 0;
                            for (int row = 0; row < lowBand.rows; row++) {
                                int col = 0;
                                while (col < lowBand.columns) {
                                    int y = lowBlocks[blockIndex].width;
                                    int rowStart = lowBlocks[blockIndex].count;
                                    int[] data = lowBlocks[blockIndex].lengths;
                                    int stateStart = 0;
                                    char[] state = lowBlocks[blockIndex].chars;
                                    for (; y < lowBlocks[blockIndex].depth; y++) {
                                        int x = lowBlocks[blockIndex].flags;
                                        int dataIndex = rowStart;
                                        int stateIndex = stateStart;
                                        while (x < lowBlocks[blockIndex].height) {
                                            int value = data[dataIndex];
                                            if (value != 0) {
                                                int shift = magnitude - (lowBlocks[blockIndex].baseY + lowBlocks[blockIndex].bitPlanes + state[stateIndex]);
                                                if (shift > 0) {
                                                    if (value < 0) {
                                                        int shifted = value << shift;
                                                        shift--;
                                                        value = shifted - (1 << shift);
                                                    } else {
                                                        int shifted = value << shift;
                                                        shift--;
                                                        value = shifted + (1 << shift);
                                                    }
                                                } else {
                                                    value >>= -shift;
                                                }
                                                if (style == 0) {
                                                    if (plane.transform == 0) {
                                                        value &= ~7;
                                                    }
                                                } else {
                                                    value = (int) (value * stepSize);
                                                }
                                            }
                                            data[dataIndex] = value;
                                            x++;
                                            dataIndex++;
                                            stateIndex++;
                                        }
                                        rowStart += plane.blocksX;
                                        stateStart += plane.strideX;
                                    }
                                    col++;
                                    blockIndex++;
                                }
                            }

                            // dequantize the detail bands and run the inverse transform per level
                            for (int level = 1; level <= plane.levels - scaled; level++) {
                                TileInfo resolution = plane.resolutions[level];
                                int bandStyle = plane.quantStyle & 0x1f;
                                int bandGuard = plane.quantStyle >> 5 & 7;
                                TreeHolder treeHolder = resolution.precincts[0];
                                for (int band = 0; band < 3; band++) {
                                    int bandMagnitude;
                                    double bandStep;
                                    if (bandStyle == 0) {
                                        bandMagnitude = (plane.quantValues[level * 3 - 2 + band] >> 3 & 0x1f) + bandGuard - 1;
                                        bandStep = 0.0;
                                    } else {
                                        bandMagnitude = plane.precision + bandGuard;
                                        if (band == 2) {
                                            bandMagnitude++;
                                        }
                                        bandStep = ((plane.quantValues[bandStyle == 1 ? 0 : level * 3 - 2 + band] & 0x7ff) + 2048) / 2048.0;
                                    }
                                    if (plane.transform == 0) {
                                        bandMagnitude += 3;
                                    }
                                    Tree tree = treeHolder.trees[band];
                                    DecodeParams[] bandBlocks = tree.blocks;
                                    int bandBlockIndex = 0;
                                    for (int row = 0; row < tree.rows; row++) {
                                        int col = 0;
                                        while (col < tree.columns) {
                                            DecodeParams block = bandBlocks[bandBlockIndex];
                                            int[] data = block.lengths;
                                            char[] state = block.chars;
                                            int y = block.width;
                                            int rowStart = block.count;
                                            int stateStart = 0;
                                            while (y < block.depth) {
                                                int x = block.flags;
                                                int stateIndex = stateStart;
                                                int dataIndex = rowStart;
                                                while (x < block.height) {
                                                    int value = data[dataIndex];
                                                    if (value != 0) {
                                                        int shift = bandMagnitude - (block.baseY + block.bitPlanes + state[stateIndex]);
                                                        int result;
                                                        if (shift > 0) {
                                                            if (value < 0) {
                                                                int shifted = value << shift;
                                                                shift--;
                                                                result = shifted - (1 << shift);
                                                            } else {
                                                                int shifted = value << shift;
                                                                shift--;
                                                                result = shifted + (1 << shift);
                                                            }
                                                        } else {
                                                            result = value >> -shift;
                                                        }
                                                        if (bandStyle == 0) {
                                                            if (plane.transform == 0) {
                                                                result &= ~7;
                                                            }
                                                        } else {
                                                            result = (int) (result * bandStep);
                                                        }
                                                        data[dataIndex] = result;
                                                    }
                                                    x++;
                                                    dataIndex++;
                                                    stateIndex++;
                                                }
                                                y++;
                                                rowStart += plane.blocksX;
                                                stateStart += plane.strideX;
                                            }
                                            block.chars = null;
                                            col++;
                                            bandBlockIndex++;
                                        }
                                    }
                                }
                                applyTransform(plane, level, resolution);
                            }
                            if (callback != null && callback.isActive()) {
                                break;
                            }
                            c++;
                        }
                    }
                    if (frameInfo.components == 1) {
                        int[] samples = tile.planes[0].samples;
                        int blocksX = tile.planes[0].blocksX;
                        int blocksY = tile.planes[0].blocksY;
                        int index = 0;
                        for (int row = 0; row < blocksY; row++) {
                            int target = blocksPerRow * row + column;
                            int col = 0;
                            while (col < blocksX) {
                                int next = index + 1;
                                int value = samples[index];
                                if (frameInfo.components == filterComponents) {
                                    value = (int) (255.0 * this.colorParams.bias[0] + value * this.colorParams.gain[0]);
                                }
                                pixels[target] = value;
                                target++;
                                col++;
                                index = next;
                            }
                        }
                        column += blocksX;
                    } else if (frameInfo.components == 3) {
                        int[] red = tile.planes[0].samples;
                        int[] green = tile.planes[1].samples;
                        int[] blue = tile.planes[2].samples;
                        if (tile.planes[0].stepX == 1 && tile.planes[1].stepX == 1 && tile.planes[2].stepX == 1
                                && tile.planes[0].stepY == 1 && tile.planes[1].stepY == 1 && tile.planes[2].stepY == 1) {
                            int blocksX = tile.planes[0].blocksX;
                            int blocksY = tile.planes[0].blocksY;
                            int index = 0;
                            for (int row = 0; row < blocksY; row++) {
                                int target = blocksPerRow * row + column;
                                for (int col = 0; col < blocksX; col++) {
                                    int r = red[index];
                                    int g = green[index];
                                    int b = blue[index];
                                    if (frameInfo.components == filterComponents) {
                                        r = (int) (255.0 * this.colorParams.bias[0] + r * this.colorParams.gain[0]);
                                        g = (int) (255.0 * this.colorParams.bias[1] + g * this.colorParams.gain[1]);
                                        b = (int) (255.0 * this.colorParams.bias[2] + b * this.colorParams.gain[2]);
                                    }
                                    pixels[target] = b | (g << 8 | (r << 16 | 0xff000000));
                                    index++;
                                    target++;
                                }
                            }
                            column += blocksX;
                        } else {
                            int stepX0 = tile.planes[0].stepX;
                            int stepX1 = tile.planes[1].stepX;
                            int stepX2 = tile.planes[2].stepX;
                            int stepY0 = tile.planes[0].stepY;
                            int stepY1 = tile.planes[1].stepY;
                            int stepY2 = tile.planes[2].stepY;
                            int maxWidth = Math.max(tile.planes[0].blocksX, Math.max(tile.planes[1].blocksX, tile.planes[2].blocksX));
                            int maxHeight = Math.max(tile.planes[0].blocksY, Math.max(tile.planes[1].blocksY, tile.planes[2].blocksY));
                            int index0 = 0;
                            int index1 = 0;
                            int index2 = 0;
                            for (int row = 0; row < maxHeight; row++) {
                                int target = blocksPerRow * row + column;
                                for (int col = 0; col < maxWidth; col++) {
                                    int r = red[col / stepX0 + index0];
                                    int g = green[col / stepX1 + index1];
                                    int b = blue[col / stepX2 + index2];
                                    if (frameInfo.components == filterComponents) {
                                        r = (int) (255.0 * this.colorParams.bias[0] + r * this.colorParams.gain[0]);
                                        g = (int) (255.0 * this.colorParams.bias[1] + g * this.colorParams.gain[1]);
                                        b = (int) (255.0 * this.colorParams.bias[2] + b * this.colorParams.gain[2]);
                                    }
                                    pixels[target] = b | (g << 8 | (r << 16 | 0xff000000));
                                    target++;
                                }
                                index0 = (row + 1) % stepY0 == 0 ? (maxWidth + stepX0 - 1) / stepX0 + index0 : index0;
                                index1 = (row + 1) % stepY1 == 0 ? (maxWidth + stepX1 - 1) / stepX1 + index1 : index1;
                                index2 = (row + 1) % stepY2 == 0 ? (maxWidth + stepX2 - 1) / stepX2 + index2 : index2;
                            }
                            column += maxWidth;
                        }
                    } else if (frameInfo.components == 4) {
                        int[] cyan = tile.planes[0].samples;
                        int[] magenta = tile.planes[1].samples;
                        int[] yellow = tile.planes[2].samples;
                        int[] black = tile.planes[3].samples;
                        if (tile.planes[0].stepX == 1 && tile.planes[1].stepX == 1 && tile.planes[2].stepX == 1 && tile.planes[3].stepX == 1
                                && tile.planes[0].stepY == 1 && tile.planes[1].stepY == 1 && tile.planes[2].stepY == 1
                                && tile.planes[3].stepY == 1) {
                            int blocksX = tile.planes[0].blocksX;
                            int blocksY = tile.planes[0].blocksY;
                            int index = 0;
                            for (int row = 0; row < blocksY; row++) {
                                int target = blocksPerRow * row + column;
                                for (int col = 0; col < blocksX; col++) {
                                    int c = cyan[index];
                                    int m = magenta[index];
                                    int y = yellow[index];
                                    int k = black[index];
                                    if (frameInfo.components == filterComponents) {
                                        c = (int) (255.0 * this.colorParams.bias[0] + c * this.colorParams.gain[0]);
                                        m = (int) (255.0 * this.colorParams.bias[1] + m * this.colorParams.gain[1]);
                                        y = (int) (255.0 * this.colorParams.bias[2] + y * this.colorParams.gain[2]);
                                        k = (int) (255.0 * this.colorParams.bias[3] + k * this.colorParams.gain[3]);
                                    }
                                    int argb = -16777216;
                                    int r = 255 - c - k;
                                    if (r > 0) {
                                        argb = -16777216 + (r << 16);
                                    }
                                    int g = 255 - m - k;
                                    if (g > 0) {
                                        argb += g << 8;
                                    }
                                    int b = 255 - y - k;
                                    if (b > 0) {
                                        argb += b;
                                    }
                                    pixels[target] = argb;
                                    index++;
                                    target++;
                                }
                            }
                            column += blocksX;
                        } else {
                            int stepX0 = tile.planes[0].stepX;
                            int stepX1 = tile.planes[1].stepX;
                            int stepX2 = tile.planes[2].stepX;
                            int stepX3 = tile.planes[3].stepX;
                            int stepY0 = tile.planes[0].stepY;
                            int stepY1 = tile.planes[1].stepY;
                            int stepY2 = tile.planes[2].stepY;
                            int stepY3 = tile.planes[3].stepY;
                            int maxWidth = Math.max(tile.planes[0].blocksX, Math.max(tile.planes[1].blocksX, Math.max(tile.planes[2].blocksX, tile.planes[3].blocksX)));
                            int maxHeight = Math.max(tile.planes[0].blocksY, Math.max(tile.planes[1].blocksY, Math.max(tile.planes[2].blocksY, tile.planes[3].blocksY)));
                            int index0 = 0;
                            int index1 = 0;
                            int index2 = 0;
                            int index3 = 0;
                            for (int row = 0; row < maxHeight; row++) {
                                int target = blocksPerRow * row + column;
                                for (int col = 0; col < maxWidth; col++) {
                                    int c = cyan[col / stepX0 + index0];
                                    int m = magenta[col / stepX1 + index1];
                                    int y = yellow[col / stepX2 + index2];
                                    int k = black[col / stepX3 + index3];
                                    if (frameInfo.components == filterComponents) {
                                        c = (int) (255.0 * this.colorParams.bias[0] + c * this.colorParams.gain[0]);
                                        m = (int) (255.0 * this.colorParams.bias[1] + m * this.colorParams.gain[1]);
                                        y = (int) (255.0 * this.colorParams.bias[2] + y * this.colorParams.gain[2]);
                                        k = (int) (255.0 * this.colorParams.bias[3] + k * this.colorParams.gain[3]);
                                    }
                                    int argb = -16777216;
                                    int r = 255 - c - k;
                                    if (r > 0) {
                                        argb = -16777216 + (r << 16);
                                    }
                                    int g = 255 - m - k;
                                    if (g > 0) {
                                        argb += g << 8;
                                    }
                                    int b = 255 - y - k;
                                    if (b > 0) {
                                        argb += b;
                                    }
                                    pixels[target] = argb;
                                    target++;
                                }
                                index0 = (row + 1) % stepY0 == 0 ? (maxWidth + stepX0 - 1) / stepX0 + index0 : index0;
                                index1 = (row + 1) % stepY1 == 0 ? (maxWidth + stepX1 - 1) / stepX1 + index1 : index1;
                                index2 = (row + 1) % stepY2 == 0 ? (maxWidth + stepX2 - 1) / stepX2 + index2 : index2;
                                index3 = (row + 1) % stepY3 == 0 ? (maxWidth + stepX3 - 1) / stepX3 + index3 : index3;
                            }
                            column += maxWidth;
                        }
                    }
                    for (int p = 0; p < frameInfo.components; p++) {
                        tile.planes[p].samples = null;
                        tile.planes[p] = null;
                    }
                    tileIndex++;
                }
            }
            int offset = (this.outputRow - frameInfo.tileYOffset) % frameInfo.tileHeight / this.scale * this.blocksPerRow;
            System.arraycopy(this.pixels, offset, raster, 0, this.blocksPerRow);
            this.outputRow += this.scale;
            produced = true;
        }
        return produced;
    }

    private boolean decodeCoefficientsSetup(MoveCallback callback) {
        int tileIndex = readUInt16();
        if (tileIndex != Integer.MAX_VALUE) {
            int partLength = readUInt32();
            if (partLength != Integer.MAX_VALUE) {
                int partIndex = readUInt8();
                if (partIndex != Integer.MAX_VALUE && readUInt8() != Integer.MAX_VALUE) {
                    if (tileIndex >= frameInfo.tilesX * frameInfo.tilesY || partIndex > 0 && !frameInfo.tiles[tileIndex].present) {
                        return false;
                    }
                    boolean firstPart = partLength == 0;
                    int remaining = partLength - 12;
                    boolean dataStart = false;
                    do {
                        Pair2 marker = readMarker();
                        if (marker == null) {
                            return false;
                        }
                        remaining -= marker.y + 2;
                        switch (marker.x) {
                            case 82:
                                if ((frameInfo.tiles[tileIndex].planes[0].codingStyle = readUInt8()) != Integer.MAX_VALUE
                                        && (frameInfo.tiles[tileIndex].mode = readUInt8()) != Integer.MAX_VALUE
                                        && (frameInfo.tiles[tileIndex].layers = readUInt16()) != Integer.MAX_VALUE
                                        && (frameInfo.tiles[tileIndex].colorTransform = readUInt8()) != Integer.MAX_VALUE
                                        && (frameInfo.tiles[tileIndex].planes[0].levels = readUInt8()) != Integer.MAX_VALUE
                                        && (frameInfo.tiles[tileIndex].planes[0].shiftX = readUInt8()) != Integer.MAX_VALUE
                                        && (frameInfo.tiles[tileIndex].planes[0].shiftY = readUInt8()) != Integer.MAX_VALUE
                                        && (frameInfo.tiles[tileIndex].planes[0].flags2 = readUInt8()) != Integer.MAX_VALUE
                                        && (frameInfo.tiles[tileIndex].planes[0].transform = readUInt8()) != Integer.MAX_VALUE) {
                                    if (frameInfo.tiles[tileIndex].planes[0].levels <= 32 && frameInfo.tiles[tileIndex].planes[0].shiftX <= 8
                                            && frameInfo.tiles[tileIndex].planes[0].shiftY <= 8) {
                                        frameInfo.tiles[tileIndex].planes[0].shiftX += 2;
                                        frameInfo.tiles[tileIndex].planes[0].shiftY += 2;
                                        for (int p = 0; p < frameInfo.components; p++) {
                                            if (p != 0) {
                                                frameInfo.tiles[tileIndex].planes[p].codingStyle = frameInfo.tiles[tileIndex].planes[0].codingStyle;
                                                frameInfo.tiles[tileIndex].planes[p].levels = frameInfo.tiles[tileIndex].planes[0].levels;
                                                frameInfo.tiles[tileIndex].planes[p].shiftX = frameInfo.tiles[tileIndex].planes[0].shiftX;
                                                frameInfo.tiles[tileIndex].planes[p].shiftY = frameInfo.tiles[tileIndex].planes[0].shiftY;
                                                frameInfo.tiles[tileIndex].planes[p].flags2 = frameInfo.tiles[tileIndex].planes[0].flags2;
                                                frameInfo.tiles[tileIndex].planes[p].transform = frameInfo.tiles[tileIndex].planes[0].transform;
                                            }
                                            frameInfo.tiles[tileIndex].planes[p].resolutions = growSubbands(frameInfo.tiles[tileIndex].planes[p].resolutions,
                                                    frameInfo.tiles[tileIndex].planes[p].levels + 1);
                                            for (int lv = 0; lv <= frameInfo.tiles[tileIndex].planes[p].levels; lv++) {
                                                frameInfo.tiles[tileIndex].planes[p].resolutions[lv] = new TileInfo();
                                                frameInfo.tiles[tileIndex].planes[p].resolutions[lv].precincts = null;
                                            }
                                        }
                                        for (int lv = 0; lv <= frameInfo.tiles[tileIndex].planes[0].levels; lv++) {
                                            if ((frameInfo.tiles[tileIndex].planes[0].codingStyle & 1) != 0) {
                                                int v = readUInt8();
                                                if (v == Integer.MAX_VALUE) {
                                                    return false;
                                                }
                                                frameInfo.tiles[tileIndex].planes[0].resolutions[lv].precinctWidth = v & 0xf;
                                                frameInfo.tiles[tileIndex].planes[0].resolutions[lv].precinctHeight = v >> 4 & 0xf;
                                            } else {
                                                frameInfo.tiles[tileIndex].planes[0].resolutions[lv].precinctWidth = 15;
                                                frameInfo.tiles[tileIndex].planes[0].resolutions[lv].precinctHeight = 15;
                                            }
                                        }
                                        for (int p = 1; p < frameInfo.components; p++) {
                                            for (int lv = 0; lv <= frameInfo.tiles[tileIndex].planes[p].levels; lv++) {
                                                frameInfo.tiles[tileIndex].planes[p].resolutions[lv].precinctWidth = frameInfo.tiles[tileIndex].planes[0].resolutions[lv].precinctWidth;
                                                frameInfo.tiles[tileIndex].planes[p].resolutions[lv].precinctHeight = frameInfo.tiles[tileIndex].planes[0].resolutions[lv].precinctHeight;
                                            }
                                        }
                                        continue;
                                    }
                                    return false;
                                }
                                return false;
                            case 83: {
                                int plane = 0;
                                if (frameInfo.components > 256) {
                                    plane = readUInt16();
                                    if (plane == Integer.MAX_VALUE) {
                                        return false;
                                    }
                                }
                                if (frameInfo.components <= 256) {
                                    plane = readUInt8();
                                    if (plane == Integer.MAX_VALUE) {
                                        return false;
                                    }
                                }
                                if (plane < frameInfo.components) {
                                    int v = readUInt8();
                                    if (v != Integer.MAX_VALUE && (frameInfo.tiles[tileIndex].planes[plane].levels = readUInt8()) != Integer.MAX_VALUE
                                            && (frameInfo.tiles[tileIndex].planes[plane].shiftX = readUInt8()) != Integer.MAX_VALUE
                                            && (frameInfo.tiles[tileIndex].planes[plane].shiftY = readUInt8()) != Integer.MAX_VALUE
                                            && (frameInfo.tiles[tileIndex].planes[plane].flags2 = readUInt8()) != Integer.MAX_VALUE
                                            && (frameInfo.tiles[tileIndex].planes[plane].transform = readUInt8()) != Integer.MAX_VALUE) {
                                        if (frameInfo.tiles[tileIndex].planes[plane].levels <= 32 && frameInfo.tiles[tileIndex].planes[plane].shiftX <= 8
                                                && frameInfo.tiles[tileIndex].planes[plane].shiftY <= 8) {
                                            frameInfo.tiles[tileIndex].planes[plane].codingStyle = v & 1 | frameInfo.tiles[tileIndex].planes[plane].codingStyle & ~1;
                                            frameInfo.tiles[tileIndex].planes[plane].shiftX += 2;
                                            frameInfo.tiles[tileIndex].planes[plane].shiftY += 2;
                                            frameInfo.tiles[tileIndex].planes[plane].resolutions = growSubbands(frameInfo.tiles[tileIndex].planes[plane].resolutions,
                                                    frameInfo.tiles[tileIndex].planes[plane].levels + 1);
                                            for (int lv = 0; lv <= frameInfo.tiles[tileIndex].planes[plane].levels; lv++) {
                                                frameInfo.tiles[tileIndex].planes[plane].resolutions[lv] = new TileInfo();
                                                frameInfo.tiles[tileIndex].planes[plane].resolutions[lv].precincts = null;
                                            }
                                            for (int lv = 0; lv <= frameInfo.tiles[tileIndex].planes[plane].levels; lv++) {
                                                if ((frameInfo.tiles[tileIndex].planes[plane].codingStyle & 1) != 0) {
                                                    int size = readUInt8();
                                                    if (size == Integer.MAX_VALUE) {
                                                        return false;
                                                    }
                                                    frameInfo.tiles[tileIndex].planes[plane].resolutions[lv].precinctWidth = size & 0xf;
                                                    frameInfo.tiles[tileIndex].planes[plane].resolutions[lv].precinctHeight = size >> 4 & 0xf;
                                                } else {
                                                    frameInfo.tiles[tileIndex].planes[plane].resolutions[lv].precinctWidth = 15;
                                                    frameInfo.tiles[tileIndex].planes[plane].resolutions[lv].precinctHeight = 15;
                                                }
                                            }
                                            continue;
                                        }
                                        return false;
                                    }
                                }
                                return false;
                            }
                            case 88:
                                break;
                            case 92:
                                if ((frameInfo.tiles[tileIndex].planes[0].quantStyle = readUInt8()) == Integer.MAX_VALUE) {
                                    return false;
                                }
                                if ((frameInfo.tiles[tileIndex].planes[0].quantStyle & 0x1f) == 0) {
                                    if (marker.y <= 3) {
                                        return false;
                                    }
                                    frameInfo.tiles[tileIndex].planes[0].quantCount = marker.y - 3;
                                    frameInfo.tiles[tileIndex].planes[0].quantValues = growIntArray(frameInfo.tiles[tileIndex].planes[0].quantValues,
                                            frameInfo.tiles[tileIndex].planes[0].quantCount);
                                    for (int lv = 0; lv < frameInfo.tiles[tileIndex].planes[0].quantCount; lv++) {
                                        if ((frameInfo.tiles[tileIndex].planes[0].quantValues[lv] = readUInt8()) == Integer.MAX_VALUE) {
                                            return false;
                                        }
                                    }
                                } else if ((frameInfo.tiles[tileIndex].planes[0].quantStyle & 0x1f) != 1) {
                                    if ((frameInfo.tiles[tileIndex].planes[0].quantStyle & 0x1f) != 2) {
                                        return false;
                                    }
                                    if (marker.y < 5) {
                                        return false;
                                    }
                                    frameInfo.tiles[tileIndex].planes[0].quantCount = (marker.y - 3) / 2;
                                    frameInfo.tiles[tileIndex].planes[0].quantValues = growIntArray(frameInfo.tiles[tileIndex].planes[0].quantValues,
                                            frameInfo.tiles[tileIndex].planes[0].quantCount);
                                    for (int lv = 0; lv < frameInfo.tiles[tileIndex].planes[0].quantCount; lv++) {
                                        if ((frameInfo.tiles[tileIndex].planes[0].quantValues[lv] = readUInt16()) == Integer.MAX_VALUE) {
                                            return false;
                                        }
                                    }
                                } else {
                                    frameInfo.tiles[tileIndex].planes[0].quantCount = 1;
                                    frameInfo.tiles[tileIndex].planes[0].quantValues = growIntArray(frameInfo.tiles[tileIndex].planes[0].quantValues,
                                            frameInfo.tiles[tileIndex].planes[0].quantCount);
                                    if ((frameInfo.tiles[tileIndex].planes[0].quantValues[0] = readUInt16()) == Integer.MAX_VALUE) {
                                        return false;
                                    }
                                }
                                for (int p = 1; p < frameInfo.components; p++) {
                                    frameInfo.tiles[tileIndex].planes[p].quantStyle = frameInfo.tiles[tileIndex].planes[0].quantStyle;
                                    frameInfo.tiles[tileIndex].planes[p].quantCount = frameInfo.tiles[tileIndex].planes[0].quantCount;
                                    frameInfo.tiles[tileIndex].planes[p].quantValues = growIntArray(frameInfo.tiles[tileIndex].planes[p].quantValues,
                                            frameInfo.tiles[tileIndex].planes[0].quantCount);
                                    for (int lv = 0; lv < frameInfo.tiles[tileIndex].planes[0].quantCount; lv++) {
                                        frameInfo.tiles[tileIndex].planes[p].quantValues[lv] = frameInfo.tiles[tileIndex].planes[0].quantValues[lv];
                                    }
                                }
                                continue;
                            case 93: {
                                int plane = 0;
                                if (frameInfo.components > 256) {
                                    plane = readUInt16();
                                    if (plane == Integer.MAX_VALUE) {
                                        return false;
                                    }
                                }
                                if (frameInfo.components <= 256) {
                                    plane = readUInt8();
                                    if (plane == Integer.MAX_VALUE) {
                                        return false;
                                    }
                                }
                                if (plane < frameInfo.components && (frameInfo.tiles[tileIndex].planes[plane].quantStyle = readUInt8()) != Integer.MAX_VALUE) {
                                    if ((frameInfo.tiles[tileIndex].planes[plane].quantStyle & 0x1f) == 0) {
                                        if (marker.y <= (frameInfo.components > 256 ? 5 : 4)) {
                                            return false;
                                        }
                                        frameInfo.tiles[tileIndex].planes[plane].quantCount = marker.y - (frameInfo.components > 256 ? 5 : 4);
                                        frameInfo.tiles[tileIndex].planes[plane].quantValues = growIntArray(frameInfo.tiles[tileIndex].planes[plane].quantValues,
                                                frameInfo.tiles[tileIndex].planes[plane].quantCount);
                                        for (int lv = 0; lv < frameInfo.tiles[tileIndex].planes[plane].quantCount; lv++) {
                                            if ((frameInfo.tiles[tileIndex].planes[plane].quantValues[lv] = readUInt8()) == Integer.MAX_VALUE) {
                                                return false;
                                            }
                                        }
                                        continue;
                                    }
                                    if ((frameInfo.tiles[tileIndex].planes[plane].quantStyle & 0x1f) == 1) {
                                        frameInfo.tiles[tileIndex].planes[plane].quantCount = 1;
                                        frameInfo.tiles[tileIndex].planes[plane].quantValues = growIntArray(frameInfo.tiles[tileIndex].planes[plane].quantValues,
                                                frameInfo.tiles[tileIndex].planes[plane].quantCount);
                                        if ((frameInfo.tiles[tileIndex].planes[plane].quantValues[0] = readUInt16()) == Integer.MAX_VALUE) {
                                            return false;
                                        }
                                        continue;
                                    }
                                    if ((frameInfo.tiles[tileIndex].planes[plane].quantStyle & 0x1f) == 2) {
                                        int minimum;
                                        if (frameInfo.components > 256) {
                                            minimum = 5;
                                        } else {
                                            minimum = 4;
                                        }
                                        minimum += 2;
                                        if (marker.y < minimum) {
                                            return false;
                                        }
                                        frameInfo.tiles[tileIndex].planes[plane].quantCount = (marker.y - (frameInfo.components > 256 ? 5 : 4)) / 2;
                                        frameInfo.tiles[tileIndex].planes[plane].quantValues = growIntArray(frameInfo.tiles[tileIndex].planes[plane].quantValues,
                                                frameInfo.tiles[tileIndex].planes[plane].quantCount);
                                        for (int lv = 0; lv < frameInfo.tiles[tileIndex].planes[plane].quantCount; lv++) {
                                            if ((frameInfo.tiles[tileIndex].planes[plane].quantValues[lv] = readUInt16()) == Integer.MAX_VALUE) {
                                                return false;
                                            }
                                        }
                                        continue;
                                    }
                                    return false;
                                }
                                return false;
                            }
                            case 94:
                            case 95:
                            case 97:
                            case 100:
                                for (int i = 0; i < marker.y - 2; i++) {
                                    if (bitReader.read() == -1) {
                                        return false;
                                    }
                                }
                                continue;
                            case 147:
                                dataStart = true;
                                continue;
                            default:
                                for (int i = 0; i < marker.y - 2 && bitReader.read() != -1; i++) {}
                                continue;
                        }
                        for (int i = 0; i < marker.y - 2; i++) {
                            if (bitReader.read() == -1) {
                                return false;
                            }
                        }
                    } while (!dataStart);
                    if (partIndex == 0) {
                        MacroBlockRow tile = frameInfo.tiles[tileIndex];
                        tile.present = true;
                        int tileRow = tileIndex / frameInfo.tilesX;
                        int tileColumn = tileIndex % frameInfo.tilesX;
                        if ((tile.x0 = frameInfo.tileXOffset + frameInfo.tileWidth * tileColumn) < frameInfo.xOffset) {
                            tile.x0 = frameInfo.xOffset;
                        }
                        if ((tile.y0 = frameInfo.tileYOffset + frameInfo.tileHeight * tileRow) < frameInfo.yOffset) {
                            tile.y0 = frameInfo.yOffset;
                        }
                        int tileXOffset = frameInfo.tileXOffset;
                        tileColumn++;
                        if ((tile.x1 = tileColumn * frameInfo.tileWidth + tileXOffset) > frameInfo.width) {
                            tile.x1 = frameInfo.width;
                        }
                        int tileYOffset = frameInfo.tileYOffset;
                        tileRow++;
                        if ((tile.y1 = tileRow * frameInfo.tileHeight + tileYOffset) > frameInfo.height) {
                            tile.y1 = frameInfo.height;
                        }
                        tile.componentIndex = 0;
                        tile.levelIndex = 0;
                        tile.precinctIndex = 0;
                        tile.pass = 0;
                        tile.maxLevels = 0;
                        for (int planeIdx = 0; planeIdx < frameInfo.components; planeIdx++) {
                            Plane subband = tile.planes[planeIdx];
                            if (subband.levels > tile.maxLevels) {
                                tile.maxLevels = subband.levels;
                            }
                            subband.x0 = (tile.x0 + subband.stepX - 1) / subband.stepX;
                            subband.y0 = (tile.y0 + subband.stepY - 1) / subband.stepY;
                            subband.x1 = (tile.x1 + subband.stepX - 1) / subband.stepX;
                            subband.y1 = (tile.y1 + subband.stepY - 1) / subband.stepY;
                            subband.width = subband.x1 - subband.x0;
                            subband.strideX = 1 << subband.shiftX;
                            subband.strideY = 1 << subband.shiftY;
                            int longest;
                            if (subband.x1 - subband.x0 > subband.y1 - subband.y0) {
                                longest = subband.x1 - subband.x0;
                            } else {
                                longest = subband.y1 - subband.y0;
                            }
                            longest += 8;
                            subband.lineBuffer = new int[longest];
                            for (int k = 0; k <= subband.levels; k++) {
                                TileInfo resolution = subband.resolutions[k];
                                int shift;
                                if (k == 0) {
                                    shift = subband.levels;
                                } else {
                                    shift = subband.levels - k + 1;
                                }
                                resolution.x0 = subband.x0 + (1 << shift) - 1 >> shift;
                                resolution.y0 = subband.y0 + (1 << shift) - 1 >> shift;
                                resolution.x1 = subband.x1 + (1 << shift) - 1 >> shift;
                                resolution.y1 = subband.y1 + (1 << shift) - 1 >> shift;
                                if (k == 0) {
                                    resolution.bandX0[0] = resolution.x0;
                                    resolution.bandY0[0] = resolution.y0;
                                    resolution.bandX1[0] = resolution.x1;
                                    resolution.bandY1[0] = resolution.y1;
                                } else {
                                    resolution.bandX0[0] = subband.x0 - (1 << shift - 1) + (1 << shift) - 1 >> shift;
                                    resolution.bandY0[0] = resolution.y0;
                                    resolution.bandX1[0] = subband.x1 - (1 << shift - 1) + (1 << shift) - 1 >> shift;
                                    resolution.bandY1[0] = resolution.y1;
                                    resolution.bandX0[1] = resolution.x0;
                                    resolution.bandY0[1] = subband.y0 - (1 << shift - 1) + (1 << shift) - 1 >> shift;
                                    resolution.bandX1[1] = resolution.x1;
                                    resolution.bandY1[1] = subband.y1 - (1 << shift - 1) + (1 << shift) - 1 >> shift;
                                    resolution.bandX0[2] = subband.x0 - (1 << shift - 1) + (1 << shift) - 1 >> shift;
                                    resolution.bandY0[2] = subband.y0 - (1 << shift - 1) + (1 << shift) - 1 >> shift;
                                    resolution.bandX1[2] = subband.x1 - (1 << shift - 1) + (1 << shift) - 1 >> shift;
                                    resolution.bandY1[2] = subband.y1 - (1 << shift - 1) + (1 << shift) - 1 >> shift;
                                }
                                resolution.precincts = new TreeHolder[1];
                                for (int l = 0; l <= 0; l++) {
                                    resolution.precincts[l] = new TreeHolder((byte) 0);
                                    TreeHolder treeHolder = resolution.precincts[l];
                                    int numTrees;
                                    if (k == 0) {
                                        numTrees = 1;
                                    } else {
                                        numTrees = 3;
                                    }
                                    treeHolder.trees = new Tree[numTrees];
                                    for (int m = 0; m < numTrees; m++) {
                                        treeHolder.trees[m] = new Tree((byte) 0);
                                        Tree curTree = treeHolder.trees[m];
                                        curTree.x0 = resolution.bandX0[m];
                                        curTree.y0 = resolution.bandY0[m];
                                        curTree.x1 = resolution.bandX1[m];
                                        curTree.y1 = resolution.bandY1[m];
                                        curTree.columns = (curTree.x1 + (1 << subband.shiftX) - 1 >> subband.shiftX) - (curTree.x0 >> subband.shiftX);
                                        curTree.rows = (curTree.y1 + (1 << subband.shiftY) - 1 >> subband.shiftY) - (curTree.y0 >> subband.shiftY);
                                        int extent;
                                        if (curTree.columns > curTree.rows) {
                                            extent = curTree.columns;
                                        } else {
                                            extent = curTree.rows;
                                        }
                                        curTree.levels = 0;
                                        extent--;
                                        for (; extent > 0; extent >>= 1) {
                                            curTree.levels++;
                                        }
                                        int nodeCount = 0;
                                        for (int n = curTree.levels; n >= 0; n--) {
                                            nodeCount = (curTree.columns + (1 << n) - 1 >> n) * (curTree.rows + (1 << n) - 1 >> n) + nodeCount;
                                        }
                                        curTree.inclusionTree = new Flag[nodeCount];
                                        curTree.zeroPlaneTree = new Flag[nodeCount];
                                        for (int n = 0; n < nodeCount; n++) {
                                            curTree.inclusionTree[n] = new Flag((byte) 0);
                                            curTree.inclusionTree[n].known = false;
                                            curTree.inclusionTree[n].value = 0;
                                            curTree.zeroPlaneTree[n] = new Flag((byte) 0);
                                            curTree.zeroPlaneTree[n].known = false;
                                            curTree.zeroPlaneTree[n].value = 0;
                                        }
                                        curTree.blocks = new DecodeParams[curTree.columns * curTree.rows];
                                        int firstColumn = curTree.x0 >> subband.shiftX;
                                        int firstRow = curTree.y0 >> subband.shiftY;
                                        DecodeParams[] allParams = curTree.blocks;
                                        int count = 0;
                                        for (int y = 0; y < curTree.rows; y++) {
                                            for (int x = 0; x < curTree.columns; x++) {
                                                DecodeParams params = new DecodeParams((byte) 0);
                                                allParams[count] = params;
                                                params.flags = firstColumn + x << subband.shiftX;
                                                params.height = params.flags + subband.strideX;
                                                if (curTree.x0 > params.flags) {
                                                    params.flags = curTree.x0;
                                                }
                                                if (curTree.x1 < params.height) {
                                                    params.height = curTree.x1;
                                                }
                                                params.width = firstRow + y << subband.shiftY;
                                                params.depth = params.width + subband.strideY;
                                                if (curTree.y0 > params.width) {
                                                    params.width = curTree.y0;
                                                }
                                                if (curTree.y1 < params.depth) {
                                                    params.depth = curTree.y1;
                                                }
                                                params.active = false;
                                                params.mode = 3;
                                                params.baseX = 2;
                                                params.baseY = 0;
                                                params.offsets = new int[tile.layers];
                                                params.ranges = new int[tile.layers];
                                                for (int layer = 0; layer < tile.layers; layer++) {
                                                    params.ranges[layer] = 1;
                                                }
                                                params.tables = new int[tile.layers][1];
                                                params.starts = new int[tile.layers];
                                                count++;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        MacroBlockRow current = frameInfo.tiles[tileIndex];
                        for (int planeIdx = 0; planeIdx < frameInfo.components; planeIdx++) {
                            Plane subband = current.planes[planeIdx];
                            subband.blocksX = (subband.width + scale - 1) / scale;
                            subband.blocksY = (subband.y1 - subband.y0 + scale - 1) / scale;
                            for (int k = 0; k <= subband.levels; k++) {
                                TileInfo subband2 = subband.resolutions[k];
                                for (int l = 0; l <= 0; l++) {
                                    TreeHolder treeHolder = subband2.precincts[l];
                                    int numTrees = k == 0 ? 1 : 3;
                                    for (int m = 0; m < numTrees; m++) {
                                        Tree curTree = treeHolder.trees[m];
                                        int pixelOffset = k == 0 ? 0
                                                : m == 0 ? subband2.bandX1[1] - subband2.bandX0[1]
                                                : m == 1 ? (subband2.bandY1[0] - subband2.bandY0[0]) * subband.blocksX
                                                : (subband2.bandY1[0] - subband2.bandY0[0]) * subband.blocksX + subband2.bandX1[1] - subband2.bandX0[1];
                                        DecodeParams[] allParams = curTree.blocks;
                                        int count = 0;
                                        for (int y = 0; y < curTree.rows; y++) {
                                            for (int x = 0; x < curTree.columns; x++) {
                                                DecodeParams params = allParams[count];
                                                params.count = (params.width - curTree.y0) * subband.blocksX + pixelOffset + (params.flags - curTree.x0);
                                                count++;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    return decodeCoefficients(tileIndex, remaining, firstPart, callback);
                }
            }
        }
        return false;
    }

    private boolean decodeCoefficients(int tileIndex, int chunkLength, boolean isInitial, MoveCallback callback) {
        MacroBlockRow tile = frameInfo.tiles[tileIndex];

        while (isInitial || chunkLength != 0) {
            Plane plane = tile.planes[tile.componentIndex];
            TreeHolder treeHolder = plane.resolutions[tile.levelIndex].precincts[0];
            bitCount = 0;
            afterFF = false;
            bytesLeft = chunkLength;

            if ((plane.codingStyle & 2) != 0 && bytesLeft >= 6 &&
                bitReader.peekAhead(0) == 0xFF && bitReader.peekAhead(1) == 0x91) {
                for (int i = 0; i < 6; i++) bitReader.read();
                bytesLeft -= 6;
                bitCount = 0;
                afterFF = false;
            }

            int bit = readBits(1);
            if (bit == Integer.MAX_VALUE) return false;

            if (bit == 0) {
                for (int treeIdx = 0; treeIdx < (tile.levelIndex == 0 ? 1 : 3); treeIdx++) {
                    Tree tree = treeHolder.trees[treeIdx];
                    for (int y = 0; y < tree.rows; y++) {
                        for (int x = 0; x < tree.columns; x++) {
                            tree.blocks[tree.columns * y + x].step = 0;
                        }
                    }
                }
            } else {
                for (int treeIdx = 0; treeIdx < (tile.levelIndex == 0 ? 1 : 3); treeIdx++) {
                    Tree tree = treeHolder.trees[treeIdx];
                    for (int y = 0; y < tree.rows; y++) {
                        for (int x = 0; x < tree.columns; x++) {
                            DecodeParams params = tree.blocks[tree.columns * y + x];
                            if (params.flags < params.height && params.width < params.depth) {
                                if (!params.active) {
                                    int depth = tree.levels;
                                    int value = 0;
                                    int baseIdx = 0;
                                    for (; depth >= 0; depth--) {
                                        int blocksX = tree.columns + (1 << depth) - 1 >> depth;
                                        int blocksY = tree.rows + (1 << depth) - 1 >> depth;
                                        int idx = (y >> depth) * blocksX + baseIdx + (x >> depth);
                                        if (!tree.inclusionTree[idx].known && tree.inclusionTree[idx].value == 0) {
                                            tree.inclusionTree[idx].value = value;
                                        } else {
                                            value = tree.inclusionTree[idx].value;
                                        }
                                        while (!tree.inclusionTree[idx].known && value <= tile.pass) {
                                            int flag = readBits(1);
                                            if (flag == Integer.MAX_VALUE) return false;
                                            if (flag == 1) {
                                                tree.inclusionTree[idx].known = true;
                                                continue;
                                            }
                                            value++;
                                        }
                                        tree.inclusionTree[idx].value = value;
                                        if (value > tile.pass) break;
                                        baseIdx += blocksX * blocksY;
                                    }
                                    params.step = depth < 0 ? 1 : 0;
                                } else if ((params.step = readBits(1)) == Integer.MAX_VALUE) {
                                    return false;
                                }

                                if (params.step != 0) {
                                    if (!params.active) {
                                        int depth = tree.levels;
                                        int value = 0;
                                        int baseIdx = 0;
                                        for (; depth >= 0; depth--) {
                                            int blocksX = tree.columns + (1 << depth) - 1 >> depth;
                                            int blocksY = tree.rows + (1 << depth) - 1 >> depth;
                                            int idx = (y >> depth) * blocksX + baseIdx + (x >> depth);
                                            if (!tree.zeroPlaneTree[idx].known && tree.zeroPlaneTree[idx].value == 0) {
                                                tree.zeroPlaneTree[idx].value = value;
                                            } else {
                                                value = tree.zeroPlaneTree[idx].value;
                                            }
                                            while (!tree.zeroPlaneTree[idx].known) {
                                                int flag = readBits(1);
                                                if (flag == Integer.MAX_VALUE) return false;
                                                if (flag == 1) {
                                                    tree.zeroPlaneTree[idx].known = true;
                                                    continue;
                                                }
                                                value++;
                                            }
                                            tree.zeroPlaneTree[idx].value = value;
                                            baseIdx += blocksX * blocksY;
                                        }
                                        params.baseY = value;
                                    }

                                    int passBit = readBits(1);
                                    if (passBit == Integer.MAX_VALUE) return false;

                                    if (passBit == 0) {
                                        params.offsets[tile.pass] = 1;
                                    } else {
                                        passBit = readBits(1);
                                        if (passBit == Integer.MAX_VALUE) return false;
                                        if (passBit == 0) {
                                            params.offsets[tile.pass] = 2;
                                        } else {
                                            passBit = readBits(2);
                                            if (passBit == Integer.MAX_VALUE) return false;
                                            if (passBit < 3) {
                                                params.offsets[tile.pass] = 3 + passBit;
                                            } else {
                                                int bit2 = readBits(5);
                                                if (bit2 == Integer.MAX_VALUE) return false;
                                                if (bit2 < 31) {
                                                    params.offsets[tile.pass] = 6 + bit2;
                                                } else {
                                                    int bit3 = readBits(7);
                                                    if (bit3 == Integer.MAX_VALUE) return false;
                                                    params.offsets[tile.pass] = 37 + bit3;
                                                }
                                            }
                                        }
                                    }

                                    while (true) {
                                        int lengthBit = readBits(1);
                                        if (lengthBit == Integer.MAX_VALUE) return false;
                                        if (lengthBit == 0) break;
                                        params.mode++;
                                    }

                                    if ((plane.flags2 & 4) != 0) {
                                        if (params.offsets[tile.pass] > params.ranges[tile.pass]) {
                                            int[] newTable = new int[params.offsets[tile.pass]];
                                            System.arraycopy(params.tables[tile.pass], 0, newTable, 0, params.ranges[tile.pass]);
                                            params.tables[tile.pass] = newTable;
                                            params.ranges[tile.pass] = params.offsets[tile.pass];
                                        }
                                        for (int v = 0; v < params.offsets[tile.pass]; v++) {
                                            if ((params.tables[tile.pass][v] = readBits(params.mode)) == Integer.MAX_VALUE) return false;
                                        }
                                    } else {
                                        int extraBits = params.mode;
                                        for (int range = params.offsets[tile.pass] >> 1; range != 0; range >>= 1) {
                                            extraBits++;
                                        }
                                        if ((params.tables[tile.pass][0] = readBits(extraBits)) == Integer.MAX_VALUE) return false;
                                    }
                                }
                            } else {
                                params.step = 0;
                            }
                        }
                    }
                }
            }

            // skip an EPH marker
            if ((plane.codingStyle & 4) != 0) {
                int skip = afterFF ? 1 : 0;
                if (bytesLeft >= skip + 2 && bitReader.peekAhead(skip) == 0xFF && bitReader.peekAhead(skip + 1) == 0x92) {
                    for (int i = 0; i < skip + 2; i++) bitReader.read();
                    bytesLeft -= skip + 2;
                    bitCount = 0;
                    afterFF = false;
                }
            }

            if (afterFF) {
                bitReader.read();
                bytesLeft--;
            }

            chunkLength = bytesLeft;

            for (int treeIdx = 0; treeIdx < (tile.levelIndex == 0 ? 1 : 3); treeIdx++) {
                Tree tree = treeHolder.trees[treeIdx];
                for (int y = 0; y < tree.rows; y++) {
                    for (int x = 0; x < tree.columns; x++) {
                        DecodeParams params = tree.blocks[tree.columns * y + x];
                        if (params.step != 0) {
                            params.starts[tile.pass] = bitReader.getPosition();
                            if ((plane.flags2 & 4) != 0) {
                                for (int v = 0; v < params.offsets[tile.pass]; v++) {
                                    chunkLength -= params.tables[tile.pass][v];
                                    bitReader.skip(params.tables[tile.pass][v]);
                                }
                            } else {
                                chunkLength -= params.tables[tile.pass][0];
                                bitReader.skip(params.tables[tile.pass][0]);
                            }
                            params.active = true;
                        }
                    }
                }
            }

            switch (tile.mode) {
            case 0:
                if (++tile.componentIndex == frameInfo.components) {
                    tile.componentIndex = 0;
                    if (++tile.levelIndex == tile.maxLevels + 1) {
                        tile.levelIndex = 0;
                        if (++tile.pass == tile.layers) tile.pass = 0;
                    }
                }
                break;
            case 1:
                if (++tile.componentIndex == frameInfo.components) {
                    tile.componentIndex = 0;
                    if (++tile.pass == tile.layers) {
                        tile.pass = 0;
                        if (++tile.levelIndex == tile.maxLevels + 1) tile.levelIndex = 0;
                    }
                }
                break;
            case 2:
                if (++tile.pass == tile.layers) {
                    tile.pass = 0;
                    if (++tile.componentIndex == frameInfo.components) {
                        tile.componentIndex = 0;
                        if (++tile.levelIndex == tile.maxLevels + 1) tile.levelIndex = 0;
                    }
                }
                break;
            case 3:
                if (++tile.pass == tile.layers) {
                    tile.pass = 0;
                    if (++tile.levelIndex == tile.maxLevels + 1) {
                        tile.levelIndex = 0;
                        if (++tile.componentIndex == frameInfo.components) tile.componentIndex = 0;
                    }
                }
                break;
            case 4:
                if (++tile.pass == tile.layers) {
                    tile.pass = 0;
                    if (++tile.levelIndex == tile.maxLevels + 1) {
                        tile.levelIndex = 0;
                        if (++tile.componentIndex == frameInfo.components) tile.componentIndex = 0;
                    }
                }
                break;
            default:
                break;
            }

            if (callback != null && callback.isActive()) return false;
        }
        return true;
    }

    private static void applyTransform(Plane plane, int level, TileInfo subband) {
        TreeHolder levelData = subband.precincts[0];
        int lowWidth = levelData.trees[1].x1 - levelData.trees[1].x0;
        int width = levelData.trees[0].x1 + lowWidth - levelData.trees[0].x0;
        int lowHeight = levelData.trees[0].y1 - levelData.trees[0].y0;
        int height = levelData.trees[1].y1 + lowHeight - levelData.trees[1].y0;

        // horizontal pass
        int xOffset;
        if (level == plane.levels) {
            xOffset = (plane.x0 & 1) + 3;
        } else {
            xOffset = (plane.resolutions[level + 1].x0 & 1) + 3;
        }
        int[] pixelRow = plane.lineBuffer;
        int[] planeData = plane.samples;
        int planeOffset = 0;
        for (int y = 0; y < height; y++) {
            if (levelData.trees[0].x0 == levelData.trees[1].x0) {
                int x = 0;
                int idx = xOffset;
                while (x < lowWidth) {
                    pixelRow[idx] = planeData[planeOffset + x];
                    x++;
                    idx += 2;
                }
                int highIdx = xOffset + 1;
                int highX = lowWidth;
                while (highX < width) {
                    pixelRow[highIdx] = planeData[planeOffset + highX];
                    highX++;
                    highIdx += 2;
                }
            } else {
                int x = 0;
                int idx = xOffset + 1;
                while (x < lowWidth) {
                    pixelRow[idx] = planeData[planeOffset + x];
                    x++;
                    idx += 2;
                }
                int highX = lowWidth;
                int highIdx = xOffset;
                while (highX < width) {
                    pixelRow[highIdx] = planeData[planeOffset + highX];
                    highX++;
                    highIdx += 2;
                }
            }
            applyFilter1D(plane, plane.lineBuffer, xOffset, width);
            int x = 0;
            int idx = xOffset;
            while (x < width) {
                planeData[planeOffset + x] = pixelRow[idx];
                x++;
                idx++;
            }
            planeOffset = plane.blocksX + planeOffset;
        }

        // vertical pass
        int yOffset;
        if (level == plane.levels) {
            yOffset = (plane.y0 & 1) + 3;
        } else {
            yOffset = (plane.resolutions[level + 1].y0 & 1) + 3;
        }
        int[] columnData = plane.samples;
        int columnOffset = 0;
        for (int x = 0; x < width; x++) {
            if (levelData.trees[1].y0 == levelData.trees[0].y0) {
                int y = 0;
                int idx = yOffset;
                int pIdx = columnOffset;
                while (y < lowHeight) {
                    pixelRow[idx] = columnData[pIdx];
                    y++;
                    idx += 2;
                    pIdx += plane.blocksX;
                }
                int highIdx = columnOffset + plane.blocksX * lowHeight;
                int target = yOffset + 1;
                int highY = lowHeight;
                while (highY < height) {
                    pixelRow[target] = columnData[highIdx];
                    highY++;
                    target += 2;
                    highIdx += plane.blocksX;
                }
            } else {
                int y = 0;
                int idx = yOffset + 1;
                int pIdx = columnOffset;
                while (y < lowHeight) {
                    pixelRow[idx] = columnData[pIdx];
                    y++;
                    idx += 2;
                    pIdx += plane.blocksX;
                }
                int highIdx = plane.blocksX * lowHeight + columnOffset;
                int target = yOffset;
                int highY = lowHeight;
                while (highY < height) {
                    pixelRow[target] = columnData[highIdx];
                    highY++;
                    target += 2;
                    highIdx += plane.blocksX;
                }
            }
            applyFilter1D(plane, plane.lineBuffer, yOffset, height);
            int y = 0;
            int idx = yOffset;
            int pIdx = columnOffset;
            while (y < height) {
                columnData[pIdx] = pixelRow[idx];
                y++;
                idx++;
                pIdx += plane.blocksX;
            }
            columnOffset++;
        }
    }

    private static void applyFilter1D(Plane plane, int[] pixelRow, int offset, int length) {
        if (length == 1) {
            if (offset == 4) {
                pixelRow[offset] >>= 1;
            }
        } else {
            int end = offset + length;
            pixelRow[end] = pixelRow[end - 2];
            if (length == 2) {
                pixelRow[end + 1] = pixelRow[offset + 1];
                pixelRow[end + 2] = pixelRow[offset];
                pixelRow[end + 3] = pixelRow[offset + 1];
            } else {
                pixelRow[end + 1] = pixelRow[end - 3];
                if (length == 3) {
                    pixelRow[end + 2] = pixelRow[offset + 1];
                    pixelRow[end + 3] = pixelRow[offset + 2];
                } else {
                    pixelRow[end + 2] = pixelRow[end - 4];
                    if (length == 4) {
                        pixelRow[end + 3] = pixelRow[offset + 1];
                    } else {
                        pixelRow[end + 3] = pixelRow[end - 5];
                    }
                }
            }
            pixelRow[offset - 1] = pixelRow[offset + 1];
            pixelRow[offset - 2] = pixelRow[offset + 2];
            pixelRow[offset - 3] = pixelRow[offset + 3];
            if (offset == 4) {
                pixelRow[0] = pixelRow[offset + 4];
            }
            if (plane.transform == 0) {
                // irreversible 9/7 lifting
                int i = 0;
                int limit = end + 2;
                for (; i < limit; i++) {
                    pixelRow[i] = pixelRow[i] * 3330 >> 12;
                    i++;
                    pixelRow[i] = pixelRow[i] * 5039 >> 12;
                }
                if (i <= ++limit) {
                    pixelRow[i] = pixelRow[i] * 3330 >> 12;
                }
                for (int j = 1; j <= end + 2; j += 2) {
                    pixelRow[j] -= (pixelRow[j - 1] + pixelRow[j + 1]) * 1817 >> 12;
                }
                for (int j = 2; j <= end + 1; j += 2) {
                    pixelRow[j] -= (pixelRow[j - 1] + pixelRow[j + 1]) * 3616 >> 12;
                }
                for (int j = 3; j <= end; j += 2) {
                    pixelRow[j] -= (pixelRow[j - 1] + pixelRow[j + 1]) * -217 >> 12;
                }
                for (int j = 4; j <= end - 1; j += 2) {
                    pixelRow[j] -= (pixelRow[j - 1] + pixelRow[j + 1]) * -6497 >> 12;
                }
            } else {
                // reversible 5/3 lifting
                for (int j = 3; j <= end; j += 2) {
                    pixelRow[j] -= pixelRow[j - 1] + pixelRow[j + 1] + 2 >> 2;
                }
                for (int j = 4; j < end; j += 2) {
                    pixelRow[j] += pixelRow[j - 1] + pixelRow[j + 1] >> 1;
                }
            }
        }
    }

    private void readHeaderInfo(StreamMark header) {
        while (true) {
            Pair2 marker = readMarker();
            if (marker == null) return;
            if (marker.x == 0x51) {
                break;
            }
            if (marker.y > 2) {
                for (int i = 0; i < marker.y - 2; i++) {
                    bitReader.read();
                }
            }
        }

        if (readUInt16() == Integer.MAX_VALUE) return;
        if (readUInt32() == Integer.MAX_VALUE) return;
        if (readUInt32() == Integer.MAX_VALUE) return;
        if (readUInt32() == Integer.MAX_VALUE) return;
        if (readUInt32() == Integer.MAX_VALUE) return;
        if (readUInt32() == Integer.MAX_VALUE) return;
        if (readUInt32() == Integer.MAX_VALUE) return;
        if (readUInt32() == Integer.MAX_VALUE) return;
        if (readUInt32() == Integer.MAX_VALUE) return;

        int b1 = readUInt16();
        if (b1 == Integer.MAX_VALUE) return;

        int b2 = readUInt8();
        if (b2 == Integer.MAX_VALUE) return;

        header.savedPosition = (b2 & 0x7F) + 1;

        if (b1 == 1) header.savedCount = 1;
        else if (b1 == 3) header.savedCount = 2;
        else if (b1 == 4) header.savedCount = 3;
    }

    private boolean readHeaders(MoveCallback callback) {
        boolean complete = false;
        boolean tileStart = false;
        boolean quantSeen = false;
        boolean codingSeen = false;
        boolean sizeSeen = false;
        do {
            Pair2 marker = readMarker();
            if (marker == null) {
                return complete;
            }
            switch (marker.x) {
                case 0x4F:
                    break;
                case 0x51:
                    if (!sizeSeen && readUInt16() != Integer.MAX_VALUE && (frameInfo.width = readUInt32()) != Integer.MAX_VALUE
                            && (frameInfo.height = readUInt32()) != Integer.MAX_VALUE && (frameInfo.xOffset = readUInt32()) != Integer.MAX_VALUE
                            && (frameInfo.yOffset = readUInt32()) != Integer.MAX_VALUE && (frameInfo.tileWidth = readUInt32()) != Integer.MAX_VALUE
                            && (frameInfo.tileHeight = readUInt32()) != Integer.MAX_VALUE && (frameInfo.tileXOffset = readUInt32()) != Integer.MAX_VALUE
                            && (frameInfo.tileYOffset = readUInt32()) != Integer.MAX_VALUE && (frameInfo.components = readUInt16()) != Integer.MAX_VALUE
                            && (!paletteSeen || frameInfo.components == this.paletteSize) && frameInfo.width != 0 && frameInfo.height != 0
                            && frameInfo.xOffset < frameInfo.width && frameInfo.yOffset < frameInfo.height && frameInfo.tileWidth != 0
                            && frameInfo.tileHeight != 0) {
                        frameInfo.tilesX = (frameInfo.width - frameInfo.tileXOffset + frameInfo.tileWidth - 1) / frameInfo.tileWidth;
                        frameInfo.tilesY = (frameInfo.height - frameInfo.tileYOffset + frameInfo.tileHeight - 1) / frameInfo.tileHeight;
                        if (frameInfo.tilesX > 0 && frameInfo.tilesY > 0 && frameInfo.tilesX < Integer.MAX_VALUE / frameInfo.tilesY) {
                            frameInfo.tiles = new MacroBlockRow[frameInfo.tilesX * frameInfo.tilesY];
                            for (int t = 0; t < frameInfo.tilesX * frameInfo.tilesY; t++) {
                                frameInfo.tiles[t] = new MacroBlockRow((byte) 0);
                                frameInfo.tiles[t].present = false;
                                frameInfo.tiles[t].planes = new Plane[frameInfo.components];
                                for (int p = 0; p < frameInfo.components; p++) {
                                    frameInfo.tiles[t].planes[p] = new Plane((byte) 0);
                                }
                            }
                            for (int p = 0; p < frameInfo.components; p++) {
                                if ((frameInfo.tiles[0].planes[p].precision = readUInt8()) == Integer.MAX_VALUE
                                        || (frameInfo.tiles[0].planes[p].stepX = readUInt8()) == Integer.MAX_VALUE
                                        || (frameInfo.tiles[0].planes[p].stepY = readUInt8()) == Integer.MAX_VALUE
                                        || frameInfo.tiles[0].planes[p].stepX == 0
                                        || frameInfo.tiles[0].planes[p].stepY == 0) {
                                    return complete;
                                }
                                frameInfo.tiles[0].planes[p].signed = (frameInfo.tiles[0].planes[p].precision & 0x80) != 0;
                                frameInfo.tiles[0].planes[p].precision = (frameInfo.tiles[0].planes[p].precision & 0x7F) + 1;
                                for (int t = 1; t < frameInfo.tilesX * frameInfo.tilesY; t++) {
                                    frameInfo.tiles[t].planes[p].signed = frameInfo.tiles[0].planes[p].signed;
                                    frameInfo.tiles[t].planes[p].precision = frameInfo.tiles[0].planes[p].precision;
                                    frameInfo.tiles[t].planes[p].stepX = frameInfo.tiles[0].planes[p].stepX;
                                    frameInfo.tiles[t].planes[p].stepY = frameInfo.tiles[0].planes[p].stepY;
                                }
                            }
                            sizeSeen = true;
                            break;
                        }
                    }
                    return complete;
                case 0x52:
                    if (sizeSeen && (frameInfo.tiles[0].planes[0].codingStyle = readUInt8()) != Integer.MAX_VALUE
                            && (frameInfo.tiles[0].mode = readUInt8()) != Integer.MAX_VALUE
                            && (frameInfo.tiles[0].layers = readUInt16()) != Integer.MAX_VALUE
                            && (frameInfo.tiles[0].colorTransform = readUInt8()) != Integer.MAX_VALUE
                            && (frameInfo.tiles[0].planes[0].levels = readUInt8()) != Integer.MAX_VALUE
                            && (frameInfo.tiles[0].planes[0].shiftX = readUInt8()) != Integer.MAX_VALUE
                            && (frameInfo.tiles[0].planes[0].shiftY = readUInt8()) != Integer.MAX_VALUE
                            && (frameInfo.tiles[0].planes[0].flags2 = readUInt8()) != Integer.MAX_VALUE
                            && (frameInfo.tiles[0].planes[0].transform = readUInt8()) != Integer.MAX_VALUE
                            && frameInfo.tiles[0].planes[0].levels <= 32
                            && frameInfo.tiles[0].planes[0].shiftX <= 8 && frameInfo.tiles[0].planes[0].shiftY <= 8) {
                        frameInfo.tiles[0].planes[0].shiftX += 2;
                        frameInfo.tiles[0].planes[0].shiftY += 2;
                        for (int t = 0; t < frameInfo.tilesX * frameInfo.tilesY; t++) {
                            if (t != 0) {
                                frameInfo.tiles[t].mode = frameInfo.tiles[0].mode;
                                frameInfo.tiles[t].layers = frameInfo.tiles[0].layers;
                                frameInfo.tiles[t].colorTransform = frameInfo.tiles[0].colorTransform;
                            }
                            for (int p = 0; p < frameInfo.components; p++) {
                                if (t != 0 || p != 0) {
                                    frameInfo.tiles[t].planes[p].codingStyle = frameInfo.tiles[0].planes[0].codingStyle;
                                    frameInfo.tiles[t].planes[p].levels = frameInfo.tiles[0].planes[0].levels;
                                    frameInfo.tiles[t].planes[p].shiftX = frameInfo.tiles[0].planes[0].shiftX;
                                    frameInfo.tiles[t].planes[p].shiftY = frameInfo.tiles[0].planes[0].shiftY;
                                    frameInfo.tiles[t].planes[p].flags2 = frameInfo.tiles[0].planes[0].flags2;
                                    frameInfo.tiles[t].planes[p].transform = frameInfo.tiles[0].planes[0].transform;
                                }
                                frameInfo.tiles[t].planes[p].resolutions = new TileInfo[frameInfo.tiles[t].planes[p].levels + 1];
                                for (int lv = 0; lv <= frameInfo.tiles[t].planes[p].levels; lv++) {
                                    frameInfo.tiles[t].planes[p].resolutions[lv] = new TileInfo();
                                    frameInfo.tiles[t].planes[p].resolutions[lv].precincts = null;
                                }
                            }
                        }
                        for (int lv = 0; lv <= frameInfo.tiles[0].planes[0].levels; lv++) {
                            if ((frameInfo.tiles[0].planes[0].codingStyle & 1) != 0) {
                                int v = readUInt8();
                                if (v == Integer.MAX_VALUE) {
                                    return complete;
                                }
                                frameInfo.tiles[0].planes[0].resolutions[lv].precinctWidth = v & 0x0F;
                                frameInfo.tiles[0].planes[0].resolutions[lv].precinctHeight = v >> 4 & 0x0F;
                            } else {
                                frameInfo.tiles[0].planes[0].resolutions[lv].precinctWidth = 15;
                                frameInfo.tiles[0].planes[0].resolutions[lv].precinctHeight = 15;
                            }
                        }
                        for (int t = 0; t < frameInfo.tilesX * frameInfo.tilesY; t++) {
                            for (int p = 0; p < frameInfo.components; p++) {
                                if (t != 0 || p != 0) {
                                    for (int lv = 0; lv <= frameInfo.tiles[t].planes[p].levels; lv++) {
                                        frameInfo.tiles[t].planes[p].resolutions[lv].precinctWidth = frameInfo.tiles[0].planes[0].resolutions[lv].precinctWidth;
                                        frameInfo.tiles[t].planes[p].resolutions[lv].precinctHeight = frameInfo.tiles[0].planes[0].resolutions[lv].precinctHeight;
                                    }
                                }
                            }
                        }
                        configureScale(frameInfo.tiles[0].planes[0].levels);
                        codingSeen = true;
                        break;
                    }
                    return complete;
                case 0x53:
                    if (codingSeen) {
                        int plane;
                        if (frameInfo.components > 256) {
                            plane = readUInt16();
                            if (plane == Integer.MAX_VALUE) {
                                return complete;
                            }
                        } else {
                            plane = 0;
                        }
                        if (frameInfo.components <= 256) {
                            plane = readUInt8();
                            if (plane == Integer.MAX_VALUE) {
                                return complete;
                            }
                        }
                        if (plane < frameInfo.components) {
                            int v = readUInt8();
                            if (v != Integer.MAX_VALUE && (frameInfo.tiles[0].planes[plane].levels = readUInt8()) != Integer.MAX_VALUE
                                    && (frameInfo.tiles[0].planes[plane].shiftX = readUInt8()) != Integer.MAX_VALUE
                                    && (frameInfo.tiles[0].planes[plane].shiftY = readUInt8()) != Integer.MAX_VALUE
                                    && (frameInfo.tiles[0].planes[plane].flags2 = readUInt8()) != Integer.MAX_VALUE
                                    && (frameInfo.tiles[0].planes[plane].transform = readUInt8()) != Integer.MAX_VALUE
                                    && frameInfo.tiles[0].planes[plane].levels <= 32
                                    && frameInfo.tiles[0].planes[plane].shiftX <= 8 && frameInfo.tiles[0].planes[plane].shiftY <= 8) {
                                frameInfo.tiles[0].planes[plane].codingStyle = v & 1 | frameInfo.tiles[0].planes[plane].codingStyle & ~1;
                                frameInfo.tiles[0].planes[plane].shiftX += 2;
                                frameInfo.tiles[0].planes[plane].shiftY += 2;
                                for (int t = 0; t < frameInfo.tilesX * frameInfo.tilesY; t++) {
                                    if (t != 0) {
                                        frameInfo.tiles[t].planes[plane].codingStyle = frameInfo.tiles[0].planes[plane].codingStyle;
                                        frameInfo.tiles[t].planes[plane].levels = frameInfo.tiles[0].planes[plane].levels;
                                        frameInfo.tiles[t].planes[plane].shiftX = frameInfo.tiles[0].planes[plane].shiftX;
                                        frameInfo.tiles[t].planes[plane].shiftY = frameInfo.tiles[0].planes[plane].shiftY;
                                        frameInfo.tiles[t].planes[plane].flags2 = frameInfo.tiles[0].planes[plane].flags2;
                                        frameInfo.tiles[t].planes[plane].transform = frameInfo.tiles[0].planes[plane].transform;
                                    }
                                    frameInfo.tiles[t].planes[plane].resolutions = growSubbands(frameInfo.tiles[t].planes[plane].resolutions,
                                            frameInfo.tiles[t].planes[plane].levels + 1);
                                    for (int lv = 0; lv <= frameInfo.tiles[t].planes[plane].levels; lv++) {
                                        frameInfo.tiles[t].planes[plane].resolutions[lv] = new TileInfo();
                                        frameInfo.tiles[t].planes[plane].resolutions[lv].precincts = null;
                                    }
                                }
                                for (int lv = 0; lv <= frameInfo.tiles[0].planes[plane].levels; lv++) {
                                    if ((frameInfo.tiles[0].planes[plane].codingStyle & 1) != 0) {
                                        int size = readUInt8();
                                        if (size == Integer.MAX_VALUE) {
                                            return complete;
                                        }
                                        frameInfo.tiles[0].planes[plane].resolutions[lv].precinctWidth = size & 0x0F;
                                        frameInfo.tiles[0].planes[plane].resolutions[lv].precinctHeight = size >> 4 & 0x0F;
                                    } else {
                                        frameInfo.tiles[0].planes[plane].resolutions[lv].precinctWidth = 15;
                                        frameInfo.tiles[0].planes[plane].resolutions[lv].precinctHeight = 15;
                                    }
                                }
                                for (int t = 1; t < frameInfo.tilesX * frameInfo.tilesY; t++) {
                                    for (int lv = 0; lv <= frameInfo.tiles[t].planes[plane].levels; lv++) {
                                        frameInfo.tiles[t].planes[plane].resolutions[lv].precinctWidth = frameInfo.tiles[0].planes[plane].resolutions[lv].precinctWidth;
                                        frameInfo.tiles[t].planes[plane].resolutions[lv].precinctHeight = frameInfo.tiles[0].planes[plane].resolutions[lv].precinctHeight;
                                    }
                                }
                                configureScale(frameInfo.tiles[0].planes[0].levels);
                                break;
                            }
                            return complete;
                        }
                    }
                    return complete;
                case 0x55:
                case 0x57:
                    for (int i = 0; i < marker.y - 2; i++) {
                        if (bitReader.read() == -1) {
                            return complete;
                        }
                    }
                    break;
                case 0x5C:
                    if (sizeSeen && (frameInfo.tiles[0].planes[0].quantStyle = readUInt8()) != Integer.MAX_VALUE) {
                        if ((frameInfo.tiles[0].planes[0].quantStyle & 0x1F) == 0) {
                            if (marker.y <= 3) {
                                return complete;
                            }
                            frameInfo.tiles[0].planes[0].quantCount = marker.y - 3;
                            frameInfo.tiles[0].planes[0].quantValues = growIntArray(frameInfo.tiles[0].planes[0].quantValues, frameInfo.tiles[0].planes[0].quantCount);
                            for (int lv = 0; lv < frameInfo.tiles[0].planes[0].quantCount; lv++) {
                                if ((frameInfo.tiles[0].planes[0].quantValues[lv] = readUInt8()) == Integer.MAX_VALUE) {
                                    return complete;
                                }
                            }
                        } else if ((frameInfo.tiles[0].planes[0].quantStyle & 0x1F) != 1) {
                            if ((frameInfo.tiles[0].planes[0].quantStyle & 0x1F) != 2 || marker.y < 5) {
                                return complete;
                            }
                            frameInfo.tiles[0].planes[0].quantCount = (marker.y - 3) / 2;
                            frameInfo.tiles[0].planes[0].quantValues = growIntArray(frameInfo.tiles[0].planes[0].quantValues, frameInfo.tiles[0].planes[0].quantCount);
                            for (int lv = 0; lv < frameInfo.tiles[0].planes[0].quantCount; lv++) {
                                if ((frameInfo.tiles[0].planes[0].quantValues[lv] = readUInt16()) == Integer.MAX_VALUE) {
                                    return complete;
                                }
                            }
                        } else {
                            frameInfo.tiles[0].planes[0].quantCount = 1;
                            frameInfo.tiles[0].planes[0].quantValues = growIntArray(frameInfo.tiles[0].planes[0].quantValues, frameInfo.tiles[0].planes[0].quantCount);
                            if ((frameInfo.tiles[0].planes[0].quantValues[0] = readUInt16()) == Integer.MAX_VALUE) {
                                return complete;
                            }
                        }
                        for (int t = 0; t < frameInfo.tilesX * frameInfo.tilesY; t++) {
                            for (int p = 0; p < frameInfo.components; p++) {
                                if (t != 0 || p != 0) {
                                    frameInfo.tiles[t].planes[p].quantStyle = frameInfo.tiles[0].planes[0].quantStyle;
                                    frameInfo.tiles[t].planes[p].quantCount = frameInfo.tiles[0].planes[0].quantCount;
                                    frameInfo.tiles[t].planes[p].quantValues = growIntArray(frameInfo.tiles[t].planes[p].quantValues, frameInfo.tiles[0].planes[0].quantCount);
                                    for (int lv = 0; lv < frameInfo.tiles[0].planes[0].quantCount; lv++) {
                                        frameInfo.tiles[t].planes[p].quantValues[lv] = frameInfo.tiles[0].planes[0].quantValues[lv];
                                    }
                                }
                            }
                        }
                        quantSeen = true;
                        break;
                    }
                    return complete;
                case 0x5D:
                    if (quantSeen) {
                        int plane;
                        if (frameInfo.components > 256) {
                            plane = readUInt16();
                            if (plane == Integer.MAX_VALUE) {
                                return complete;
                            }
                        } else {
                            plane = 0;
                        }
                        if (frameInfo.components <= 256) {
                            plane = readUInt8();
                            if (plane == Integer.MAX_VALUE) {
                                return complete;
                            }
                        }
                        if (plane < frameInfo.components && (frameInfo.tiles[0].planes[plane].quantStyle = readUInt8()) != Integer.MAX_VALUE) {
                            if ((frameInfo.tiles[0].planes[plane].quantStyle & 0x1F) == 0) {
                                if (marker.y <= (frameInfo.components > 256 ? 5 : 4)) {
                                    return complete;
                                }
                                frameInfo.tiles[0].planes[plane].quantCount = marker.y - (frameInfo.components > 256 ? 5 : 4);
                                frameInfo.tiles[0].planes[plane].quantValues = growIntArray(frameInfo.tiles[0].planes[plane].quantValues, frameInfo.tiles[0].planes[plane].quantCount);
                                for (int lv = 0; lv < frameInfo.tiles[0].planes[plane].quantCount; lv++) {
                                    if ((frameInfo.tiles[0].planes[plane].quantValues[lv] = readUInt8()) == Integer.MAX_VALUE) {
                                        return complete;
                                    }
                                }
                            } else if ((frameInfo.tiles[0].planes[plane].quantStyle & 0x1F) != 1) {
                                if ((frameInfo.tiles[0].planes[plane].quantStyle & 0x1F) != 2) {
                                    return complete;
                                }
                                int minimum;
                                if (frameInfo.components > 256) {
                                    minimum = 5;
                                } else {
                                    minimum = 4;
                                }
                                minimum += 2;
                                if (marker.y < minimum) {
                                    return complete;
                                }
                                frameInfo.tiles[0].planes[plane].quantCount = (marker.y - (frameInfo.components > 256 ? 5 : 4)) / 2;
                                frameInfo.tiles[0].planes[plane].quantValues = growIntArray(frameInfo.tiles[0].planes[plane].quantValues, frameInfo.tiles[0].planes[plane].quantCount);
                                for (int lv = 0; lv < frameInfo.tiles[0].planes[plane].quantCount; lv++) {
                                    if ((frameInfo.tiles[0].planes[plane].quantValues[lv] = readUInt16()) == Integer.MAX_VALUE) {
                                        return complete;
                                    }
                                }
                            } else {
                                frameInfo.tiles[0].planes[plane].quantCount = 1;
                                frameInfo.tiles[0].planes[plane].quantValues = growIntArray(frameInfo.tiles[0].planes[plane].quantValues, frameInfo.tiles[0].planes[plane].quantCount);
                                if ((frameInfo.tiles[0].planes[plane].quantValues[0] = readUInt16()) == Integer.MAX_VALUE) {
                                    return complete;
                                }
                            }
                            for (int t = 1; t < frameInfo.tilesX * frameInfo.tilesY; t++) {
                                frameInfo.tiles[t].planes[plane].quantStyle = frameInfo.tiles[0].planes[plane].quantStyle;
                                frameInfo.tiles[t].planes[plane].quantCount = frameInfo.tiles[0].planes[plane].quantCount;
                                frameInfo.tiles[t].planes[plane].quantValues = growIntArray(frameInfo.tiles[t].planes[plane].quantValues, frameInfo.tiles[0].planes[plane].quantCount);
                                for (int lv = 0; lv < frameInfo.tiles[0].planes[plane].quantCount; lv++) {
                                    frameInfo.tiles[t].planes[plane].quantValues[lv] = frameInfo.tiles[0].planes[plane].quantValues[lv];
                                }
                            }
                            break;
                        }
                    }
                    return complete;
                case 0x5E:
                case 0x5F:
                case 0x60:
                case 0x63:
                case 0x64:
                    for (int i = 0; i < marker.y - 2; i++) {
                        if (bitReader.read() == -1) {
                            return complete;
                        }
                    }
                    break;
                case 0x90:
                    tileStart = true;
                    break;
                default:
                    for (int i = 0; i < marker.y - 2 && bitReader.read() != -1; i++) {}
                    break;
            }
        } while (!tileStart);

        if (sizeSeen && codingSeen && quantSeen) {
            do {
                if (!decodeCoefficientsSetup(callback)) {
                    return complete;
                }
                Pair2 marker = readMarker();
                if (marker == null) {
                    return complete;
                }
                if (marker.x != 0x90) {
                    if (marker.x == 0xD9) {
                        complete = true;
                    }
                    return complete;
                }
            } while (callback == null || !callback.isActive());
        }
        return complete;
    }

    private boolean yuvToRgb(MacroBlockRow tile) {
        if (tile.colorTransform == 1) {
            if (frameInfo.components < 3 || tile.planes[0].stepX != tile.planes[1].stepX || tile.planes[0].stepY != tile.planes[1].stepY
                    || tile.planes[1].stepX != tile.planes[2].stepX || tile.planes[1].stepY != tile.planes[2].stepY) {
                return false;
            }
            if (tile.planes[0].transform == 0) {
                int idx = 0;
                int[] y = tile.planes[0].samples;
                int[] u = tile.planes[1].samples;
                int[] v = tile.planes[2].samples;
                for (int row = 0; row < tile.planes[0].blocksY; row++) {
                    int blocksX = tile.planes[0].blocksX;
                    int block = 0;
                    while (block < blocksX) {
                        int luma = y[idx];
                        int cb = u[idx];
                        int cr = v[idx];
                        y[idx] = (int) (luma + 1.402 * cr + 0.5);
                        u[idx] = (int) (luma - 0.34413 * cb - 0.71414 * cr + 0.5);
                        v[idx] = (int) (cb * 1.772 + luma + 0.5);
                        block++;
                        idx++;
                    }
                }
            } else {
                int idx = 0;
                int[] y = tile.planes[0].samples;
                int[] u = tile.planes[1].samples;
                int[] v = tile.planes[2].samples;
                for (int row = 0; row < tile.planes[0].blocksY; row++) {
                    int blocksX = tile.planes[0].blocksX;
                    int block = 0;
                    while (block < blocksX) {
                        int luma = y[idx];
                        int cb = u[idx];
                        int cr = v[idx];
                        int green = luma - (cr + cb >> 2);
                        u[idx] = green;
                        y[idx] = cr + green;
                        v[idx] = green + cb;
                        block++;
                        idx++;
                    }
                }
            }
        }

        for (int plane = 0; plane < frameInfo.components; plane++) {
            Plane subband = tile.planes[plane];
            if (subband.signed) {
                int minimum = -(1 << subband.precision - 1);
                int maximum = (1 << subband.precision - 1) - 1;
                int[] data = subband.samples;
                int idx = 0;
                for (int row = 0; row < subband.blocksY; row++) {
                    int blocksX = subband.blocksX;
                    int b = 0;
                    while (b < blocksX) {
                        int val = data[idx];
                        if (subband.transform == 0) {
                            val >>= 3;
                        }
                        if (val < minimum) {
                            val = minimum;
                        } else if (val > maximum) {
                            val = maximum;
                        }
                        data[idx] = val;
                        b++;
                        idx++;
                    }
                }
            } else {
                int maximum = (1 << subband.precision) - 1;
                int half = 1 << subband.precision - 1;
                int[] data = subband.samples;
                int idx = 0;
                for (int row = 0; row < subband.blocksY; row++) {
                    int blocksX = subband.blocksX;
                    int b = 0;
                    while (b < blocksX) {
                        int val = data[idx];
                        if (subband.transform == 0) {
                            val >>= 3;
                        }
                        int shifted = val + half;
                        if (shifted < 0) {
                            shifted = 0;
                        } else if (shifted > maximum) {
                            shifted = maximum;
                        }
                        data[idx] = shifted;
                        b++;
                        idx++;
                    }
                }
            }
        }
        return true;
    }

    private static int[] growIntArray(int[] arr, int len) {
        if (arr == null || len > arr.length) {
            int[] newArr = new int[len];
            if (arr != null) System.arraycopy(arr, 0, newArr, 0, arr.length);
            return newArr;
        }
        return arr;
    }

    private static TileInfo[] growSubbands(TileInfo[] arr, int len) {
        int oldLen = (arr == null) ? 0 : arr.length;
        if (len <= oldLen) return arr;
        TileInfo[] newArr = new TileInfo[len];
        if (arr != null) System.arraycopy(arr, 0, newArr, 0, oldLen);
        for (int i = oldLen; i < len; i++) newArr[i] = new TileInfo();
        return newArr;
    }

    private int readBits(int count) {
        while (bitCount < count) {
            if (bytesLeft == 0) return Integer.MAX_VALUE;
            int b = bitReader.read();
            if (b == -1) return Integer.MAX_VALUE;
            bytesLeft--;
            if (afterFF) {
                bitBuffer = (bitBuffer << 7) | (b & 0x7F);
                bitCount += 7;
            } else {
                bitBuffer = (bitBuffer << 8) | (b & 0xFF);
                bitCount += 8;
            }
            afterFF = (b == 0xFF);
        }
        int v = (bitBuffer >>> (bitCount - count)) & ((1 << count) - 1);
        bitCount -= count;
        return v;
    }

    private void computeBlockSize() {
        blocksPerRow = (width + scale - 1) / scale;
        blocksPerCol = (height + scale - 1) / scale;
    }

    private Point2 readChunkHeader() {
        int boxLength = readUInt32();
        if (boxLength == Integer.MAX_VALUE) return null;
        Point2 p = new Point2();
        p.x = readUInt32();
        if (p.x == Integer.MAX_VALUE) return null;

        if (boxLength == 1) {
            int b1 = readUInt32();
            if (b1 == Integer.MAX_VALUE) return null;
            int b2 = readUInt32();
            if (b2 == Integer.MAX_VALUE) return null;
            if (b1 != 0) return null;
            p.y = b2 - 16;
        } else if (boxLength == 0) {
            p.y = 0;
        } else {
            p.y = boxLength - 8;
        }
        return p;
    }

    private Pair2 readMarker() {
        Pair2 p = new Pair2();
        int b;
        while (true) {
            b = bitReader.read();
            if (b == -1) return null;
            if (b == 0xFF) {
                while (true) {
                    b = bitReader.read();
                    if (b == -1) return null;
                    if (b != 0xFF) break;
                }
                if (b != 0) break;
            }
        }
        p.x = b;
        if ((b >= 0x30 && b <= 0x3F) || b == 0x4F ||
            b == 0x92 || b == 0x93 || b == 0xD9) {
            p.y = 0;
        } else {
            p.y = readUInt16();
            if (p.y == Integer.MAX_VALUE || p.y == 0) return null;
        }
        return p;
    }

    private int readUInt8() {
        int b = bitReader.read();
        return b == -1 ? Integer.MAX_VALUE : b;
    }

    private int readSignedByte() {
        int b = bitReader.read();
        return (b == -1) ? Integer.MAX_VALUE : (b & 0x80) != 0 ? (b | 0xFFFFFF00) : b;
    }

    private int readUInt16() {
        int b1 = bitReader.read();
        if (b1 == -1) return Integer.MAX_VALUE;
        int b2 = bitReader.read();
        if (b2 == -1) return Integer.MAX_VALUE;
        return ((b1 << 8) | b2) & 0xFFFF;
    }

    private int readUInt32() {
        int b1 = bitReader.read();
        if (b1 == -1) return Integer.MAX_VALUE;
        int b2 = bitReader.read();
        if (b2 == -1) return Integer.MAX_VALUE;
        int b3 = bitReader.read();
        if (b3 == -1) return Integer.MAX_VALUE;
        int b4 = bitReader.read();
        if (b4 == -1) return Integer.MAX_VALUE;
        return (b1 << 24) | (b2 << 16) | (b3 << 8) | b4;
    }

    public final void decode() {
        decodeImage(1, false, null);
    }

    @Override
    public final void release() {
        super.release();
        palette = null;
        frameInfo.tiles = null;
        pixels = null;
        if (bitReader != null) {
            bitReader.release();
        }
    }

    final int horizontalLimit() {
        return 127;
    }

    final int verticalLimit() {
        return 127;
    }

    final StreamMark probeHeader() {
        StreamMark header = new StreamMark();
        header.savedPosition = 8;
        bitReader.reset();

        if (bitReader.peek() != 0xFF) {
            boolean headerSeen = false;
            boolean imageSeen = false;
            int bestLength = 0;
            while (true) {
                Point2 chunk = readChunkHeader();
                if (chunk == null) {
                    break;
                }
                if (chunk.x != 1785737832) {
                    if (chunk.x == 1768449138) {
                        if (readUInt32() != Integer.MAX_VALUE && readUInt32() != Integer.MAX_VALUE
                                && (this.paletteSize = readUInt16()) != Integer.MAX_VALUE) {
                            int depth = readUInt8();
                            if (depth != Integer.MAX_VALUE && readUInt8() != Integer.MAX_VALUE && readUInt8() != Integer.MAX_VALUE
                                    && readUInt8() != Integer.MAX_VALUE) {
                                if (depth != 255) {
                                    header.savedPosition = depth + 1;
                                }
                                imageSeen = true;
                            }
                        }
                        continue;
                    }
                    if (chunk.x == 1668246642) {
                        int o = readSignedByte();
                        if (o != Integer.MAX_VALUE) {
                            int s = readSignedByte();
                            if (s != Integer.MAX_VALUE && readSignedByte() != Integer.MAX_VALUE) {
                                if (o == 1) {
                                    int flags = readUInt32();
                                    if (flags != Integer.MAX_VALUE) {
                                        int format;
                                        if (flags != 0 && flags != 17) {
                                            if (flags == 12) {
                                                format = 3;
                                            } else if (flags != 16 && flags != 20 && flags != 21) {
                                                format = 0;
                                            } else {
                                                format = 2;
                                            }
                                        } else {
                                            format = 1;
                                        }
                                        if (format != 0 && (!headerSeen || s > bestLength)) {
                                            header.savedCount = format;
                                            headerSeen = true;
                                            bestLength = s;
                                        }
                                        for (int i = 0; i < chunk.y - 7; i++) {
                                            bitReader.read();
                                        }
                                    }
                                    continue;
                                }
                                for (int i = 0; i < chunk.y - 3; i++) {
                                    bitReader.read();
                                }
                            }
                        }
                        continue;
                    }
                    if (chunk.x == 1785737827) {
                        if (imageSeen && headerSeen) {
                            break;
                        }
                        readHeaderInfo(header);
                        break;
                    }
                    for (int i = 0; i < chunk.y && bitReader.read() != -1; i++) {}
                }
            }
        } else {
            readHeaderInfo(header);
        }

        bitReader.release();
        return header;
    }
}
