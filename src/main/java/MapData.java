/*
 * Holds one map's data read from binary resources: object layers, collision rectangles, doors,
 * sprite placements and a set of images. The constructor fixes level, which decides how many
 * object sections loadMap reads. loadMap must run before loadSpriteData and loadMapRects because
 * it sets the offsets they subtract from every position; if they run earlier they subtract zero.
 * Each loader reads its stream field by field in a fixed order with DataInputStream, so the
 * resource layout must match exactly. unload drops the object layers, rectangles, sprite data and
 * images.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class MapData {   //初始化地图
    /**
     * Number of object layers loadMap reads: 1 reads only mapObjects, 2 also reads detailObjects,
     * and 3 or more also reads skyObjects.
     */
    public byte level;  //地图层数
    public int mapWidth;  //地图宽
    public int mapHeight;  //地图高
    /**
     * Set from the map header in loadMap and subtracted from every x position read afterwards, so
     * stored positions become relative to the map's own origin.
     */
    private short offsetX;  //X轴偏移
    private short offsetY;  //Y轴偏移
    public int baseX;  //默认X
    public int baseY;  //默认Y

    /**
     * Each row is [id, x, y, fourth byte as read], with x and y already shifted by the offsets;
     * detailObjects and skyObjects use the same layout.
     */
    public short[][] mapObjects;  //地图对象
    public short[][] detailObjects;  //地图上面物体
    /**
     * Assigned only when level is above 1; otherwise it keeps its previous value.
     */
    public int detailCount; //地图上面物体数
    public short[][] skyObjects; //地图天空物体

    public short[][] blockRects; //地图碰撞区域
    public short[][] doors; //地图切换门

    public Image[] images;  //地图图片

    public int spriteCount;  //地图精灵数
    /**
     * These counters are only ever increased by loadSpriteData and never reset, so loading sprite
     * data twice adds to them.
     */
    public int lowTypeCount;  //低类型精灵数
    public int midTypeCount;  //中类型精灵数
    public int highTypeCount;  //高类型精灵数
    /**
     * Rows are [id, x, y, b3, b4]; x and y are shifted by the offsets and cast to short.
     */
    public short[][] spriteData;  //加载精灵信息


    public MapData(byte idx, int baseX, int baseY) {  //加载基本信息
        this.level = idx;
        this.baseX = baseX;
        this.baseY = baseY;
    }

    public void loadSpriteData(String fileName) //加载精灵信息
    {
        Debug.log("Now Init SpriteData!");
        try {
            // fileName.getClass() is String.class, so the name is resolved as a class resource,
            // and a leading '/' makes it absolute from the resource root.
            InputStream spriteDataSource = fileName.getClass().getResourceAsStream(fileName); //获取输入流读取资源路径
            DataInputStream dis = new DataInputStream(spriteDataSource);
            // After this count, each record takes 10 bytes: byte id, int x, int y, then two single
            // bytes.
            this.spriteCount = dis.readInt();
            Debug.log(new StringBuffer().append("\u041c\u0430\u0441\u0442\u0435\u0440 \u041d\u043e\u043c\u0435\u0440 \u043a\u0430\u0440\u0442\u044b:").append(this.spriteCount).toString());
            this.spriteData = new short[this.spriteCount][5];
            for (int i = 0; i < this.spriteData.length; i++) {
                this.spriteData[i][0] = dis.readByte(); //id
                // Ids 1 to 13 count as low, 14 to 15 as mid, and 17 to 35 as high; 16, 0, 36 and
                // above, and negatives count in none. readByte is signed, so stored values above
                // 127 arrive as negatives.
                if ((this.spriteData[i][0] > 0) && (this.spriteData[i][0] <= 13)) {
                    this.lowTypeCount += 1;
                } else if ((this.spriteData[i][0] > 13) && (this.spriteData[i][0] < 16)) {
                    this.midTypeCount += 1;
                } else if ((this.spriteData[i][0] > 16) && (this.spriteData[i][0] < 36)) {
                    this.highTypeCount += 1;
                }
                // The int is shifted and then cast to short, so results outside -32768..32767
                // wrap; with offsetX 100, a stored 340 becomes 240.
                this.spriteData[i][1] = (short)(dis.readInt() - this.offsetX);
                this.spriteData[i][2] = (short)(dis.readInt() - this.offsetY);
                this.spriteData[i][3] = dis.readByte();
                this.spriteData[i][4] = dis.readByte();
                System.out.println(new StringBuffer().append(this.spriteData[i][0]).append(" ").append(this.spriteData[i][1]).append(" ").append(this.spriteData[i][2]).append(" ").append(this.spriteData[i][3]).append(" ").append(this.spriteData[i][4]).toString());
            }
            // If an IOException occurs, the rows not yet read stay all zeros.
            dis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Debug.log("Init SpriteData End!");
    }

    public void loadMap(String fileName) //加载地图对象
    {
        Debug.log("Now Init Map!");
        try {
            InputStream mapSource = fileName.getClass().getResourceAsStream(fileName); //获取输入流读取资源路径
            DataInputStream dis = new DataInputStream(mapSource);

            // The header is four shorts in the order offsetX, width, offsetY, height, rather than
            // two x/y pairs.
            short[] mapSize = new short[4];
            for (int i = 0; i < mapSize.length; i++) {
                mapSize[i] = dis.readShort();
            }
            this.offsetX = mapSize[0];
            this.mapWidth = mapSize[1];
            this.offsetY = mapSize[2];
            this.mapHeight = mapSize[3];
            Debug.log(new StringBuffer().append("\u041a\u0430\u0440\u0442\u0430 W =").append(this.mapWidth).toString());
            Debug.log(new StringBuffer().append("\u041a\u0430\u0440\u0442\u0430 H =").append(this.mapHeight).toString());
            // Each object record is 6 bytes: byte id, short x, short y, byte; the offsets just
            // read from the header are subtracted from x and y.
            int numMapObjects = dis.readInt();
            Debug.log(new StringBuffer().append("\u041e\u043f\u0438\u0440\u0430\u044f\u0441\u044c \u043d\u0430 \u0437\u0435\u043c\u043b\u044e \u043f\u0440\u043e\u0441\u043c\u043e\u0442\u0440\u043e\u0432:").append(numMapObjects).toString());
            this.mapObjects = new short[numMapObjects][4];
            for (int i = 0; i < this.mapObjects.length; i++) {
                this.mapObjects[i][0] = dis.readByte(); //ID
                this.mapObjects[i][1] = ((short)(dis.readShort() - this.offsetX)); //X
                this.mapObjects[i][2] = ((short)(dis.readShort() - this.offsetY)); //Y
                this.mapObjects[i][3] = dis.readByte();

                Debug.log(new StringBuffer().append(this.mapObjects[i][0]).append(" ").append(this.mapObjects[i][1]).append(" ").append(this.mapObjects[i][2]).append(" ").append(this.mapObjects[i][3]).toString());
            }
            // Sections follow in the stream as ground, then detail, then sky, so a level-1 map's
            // data ends after the ground section and a level-2 map's after the detail section.
            if (this.level > 1) {
                this.detailCount = dis.readInt();
                Debug.log(new StringBuffer().append("\u041d\u0430\u0440\u0438\u0441\u0443\u0439\u0442\u0435 \u043d\u0430 \u0432\u044b\u0441\u0448\u0435\u043c \u0443\u0440\u043e\u0432\u043d\u0435 \u0447\u0430\u0441\u0442\u043e\u0442\u044b:").append(this.detailCount).toString());
                this.detailObjects = new short[this.detailCount][4];
                for (int i = 0; i < this.detailObjects.length; i++) {
                    this.detailObjects[i][0] = dis.readByte(); //ID
                    this.detailObjects[i][1] = ((short)(dis.readShort() - this.offsetX)); //X
                    this.detailObjects[i][2] = ((short)(dis.readShort() - this.offsetY)); //Y
                    this.detailObjects[i][3] = dis.readByte();

                    Debug.log(new StringBuffer().append(this.detailObjects[i][0]).append(" ").append(this.detailObjects[i][1]).append(" ").append(this.detailObjects[i][2]).append(" ").append(this.detailObjects[i][3]).toString());
                }
            }
            if (this.level > 2) {
                int numSkyObjects = dis.readInt();
                Debug.log(new StringBuffer().append("\u0420\u0438\u0441\u043e\u0432\u0430\u043d\u0438\u0435 \u043d\u0435\u0431\u0430 \u043f\u0440\u043e\u0441\u043c\u043e\u0442\u0440\u043e\u0432:").append(numSkyObjects).toString());
                this.skyObjects = new short[numSkyObjects][4];
                for (int i = 0; i < this.skyObjects.length; i++) {
                    this.skyObjects[i][0] = dis.readByte(); //ID
                    this.skyObjects[i][1] = ((short)(dis.readShort() - this.offsetX)); //X
                    this.skyObjects[i][2] = ((short)(dis.readShort() - this.offsetY)); //Y
                    this.skyObjects[i][3] = dis.readByte();

                    Debug.log(new StringBuffer().append(this.skyObjects[i][0]).append(" ").append(this.skyObjects[i][1]).append(" ").append(this.skyObjects[i][2]).append(" ").append(this.skyObjects[i][3]).toString());
                }
            }
            dis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Debug.log("Init Map End!");
    }

    /**
     * rectsFileName holds the collision rectangles as [x, y, w, h]. doorsFileName holds doors as [b0, b1,
     * x, y, w, h]. Only positions are shifted by the offsets; widths and heights are stored as
     * read.
     */
    public void loadMapRects(String rectsFileName, String doorsFileName) {
        Debug.log("Now Init MapRect!");
        try {
            InputStream mapSource = rectsFileName.getClass().getResourceAsStream(rectsFileName); //获取输入流读取资源路径
            DataInputStream dis = new DataInputStream(mapSource);

            // A negative count makes the array allocation throw NegativeArraySizeException, which
            // this catch does not handle.
            int numBlocks = dis.readInt();
            Debug.log(new StringBuffer().append("\u041d\u043e\u043c\u0435\u0440 \u0431\u043b\u043e\u043a\u0430:").append(numBlocks).toString());
            this.blockRects = new short[numBlocks][4];
            for (int i = 0; i < this.blockRects.length; i++) {
                this.blockRects[i][0] = ((short)(dis.readShort() - this.offsetX));
                this.blockRects[i][1] = ((short)(dis.readShort() - this.offsetY));
                this.blockRects[i][2] = dis.readShort();
                this.blockRects[i][3] = dis.readShort();


            }
            // The rectangles stream is closed before the doors stream is opened; an IOException
            // while reading the first file means doors is never assigned.
            dis.close();

            InputStream doorsSource = doorsFileName.getClass().getResourceAsStream(doorsFileName); //获取输入流读取资源路径
            DataInputStream dis2 = new DataInputStream(doorsSource);
            int numDoors = dis2.readInt();
            Debug.log(new StringBuffer().append("\u041d\u043e\u043c\u0435\u0440 \u0431\u043b\u043e\u043a\u0430:").append(numDoors).toString());
            this.doors = new short[numDoors][6];
            for (int i = 0; i < this.doors.length; i++) {
                // The two leading bytes are kept as read (signed); only the position fields are
                // offset.
                this.doors[i][0] = dis2.readByte();
                this.doors[i][1] = dis2.readByte();
                this.doors[i][2] = ((short)(dis2.readShort() - this.offsetX));
                this.doors[i][3] = ((short)(dis2.readShort() - this.offsetY));
                this.doors[i][4] = dis2.readShort();
                this.doors[i][5] = dis2.readShort();

                Debug.log(new StringBuffer().append("\u0414\u0432\u0435\u0440\u0438:").append(i).append("\u041f\u0435\u0440\u0435\u043a\u043b\u044e\u0447\u0438\u0442\u044c \u043d\u0430:").append(this.doors[i][0]).append("\u0420\u0430\u0441\u043f\u043e\u043b\u043e\u0436\u0435\u043d\u0438\u0435:").append(this.doors[i][1]).append(" X:").append(this.doors[i][2]).append(" Y:").append(this.doors[i][3]).append(" W:").append(this.doors[i][4]).append(" H:").append(this.doors[i][5]).toString());
            }
            dis2.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Debug.log("Init MapRect End!");
    }

    public void loadImages(String prefix, int imageNum) {

        this.images = new Image[imageNum];
        // If an image fails to load, the loop ends and the later slots stay null.
        try {
            for (int i = 0; i < this.images.length; i++) {
                // Names are the prefix plus a zero-padded two-digit index: prefix "/m" gives
                // "/m03.png" for 3 and "/m12.png" for 12, while indices of 100 or more get three
                // digits.
                if (i < 10) {
                    this.images[i] = Image.createImage(new StringBuffer().append(prefix).append("0").append(i).append(".png").toString());
                } else {
                    this.images[i] = Image.createImage(new StringBuffer().append(prefix).append(i).append(".png").toString());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void loadTownImages(int index, int startValue, int loadCount) {

        Debug.log(new StringBuffer().append("\u041a\u0430\u0440\u0442\u0430 \u0424\u043e\u0442\u043e:").append(loadCount).toString());
        // The array has loadCount slots, but filling starts at startValue, so slots below it stay
        // null and none are filled when startValue is at least loadCount; names are not padded, as
        // in "/town5.png".
        this.images = new Image[loadCount];
        try {
            for (int i = startValue; i < this.images.length; i++) {
                this.images[i] = Image.createImage(new StringBuffer().append("/town").append(i).append(".png").toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each slot is cleared before the array is dropped, so any other reference to the same array
     * no longer holds the images.
     */
    private void releaseImages() {

        if (this.images != null) {
            for (int i = 0; i < this.images.length; i++) {
                if (this.images[i] != null) {
                    this.images[i] = null;
                }
            }
            this.images = null;
        }
    }

    public void unload()   //释放地图
    {
        // The counts, sizes, offsets and doors keep their values.
        this.mapObjects = null; // 地图对象
        this.detailObjects = null; // 地图上面物体
        this.skyObjects = null;  //天空物体

        this.blockRects = null; // 碰撞
        releaseImages();
        this.spriteData = null;

        // Requests a collection right after the references are dropped, so the freed arrays and
        // images can be reclaimed now.
        System.gc();
    }
}
