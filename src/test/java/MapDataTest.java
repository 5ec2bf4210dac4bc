/*
 * Runs MapData's loaders against the resource files bundled with the tests and checks hand-traced
 * values. Every test that loads rects or sprites first calls loadMap, because those loaders
 * subtract the offsets that it reads.
 */
import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MicroEmuRunner.class)
public class MapDataTest {
    /** The shipped map: offsets 100 and 50, three ground, one detail and one sky object. */
    private static MapData loadMap(int level) {
        // The level byte decides the sections read: level 1 gets no detail or sky layer.
        MapData map = new MapData((byte) level, 0, 0);
        map.loadMap("/map.dat");
        return map;
    }

    @Test
    public void loadMapShiftsEachLayerByTheOffsetsReadFirst() {
        MapData map = loadMap(3);
        Assert.assertEquals(176, map.mapWidth);
        Assert.assertEquals(208, map.mapHeight);
        // x 32 and y 24 are what remain after the offsets 100 and 50 are subtracted, so the file
        // holds 132 and 74.
        Assert.assertArrayEquals(new short[] {1, 32, 24, 0}, map.mapObjects[1]);
        Assert.assertEquals(1, map.detailCount);
        Assert.assertArrayEquals(new short[] {2, 40, 56, 1}, map.detailObjects[0]);
        Assert.assertArrayEquals(new short[] {3, 120, 30, 2}, map.skyObjects[0]);
    }

    @Test
    public void levelOneMapReadsNoDetailOrSkySection() {
        MapData map = loadMap(1);
        Assert.assertEquals(3, map.mapObjects.length);
        Assert.assertNull(map.detailObjects);
        Assert.assertNull(map.skyObjects);
    }

    @Test
    public void loadMapRectsShiftsPositionsButNotSizes() {
        MapData map = loadMap(3);
        map.loadMapRects("/rects.dat", "/doors.dat");
        // Only the first two values, the position, are shifted; the 32 by 32 size stays as stored.
        Assert.assertArrayEquals(new short[] {96, 100, 32, 32}, map.blockRects[1]);
        // The first two entries are unshifted; 160 and 180 are the shifted position, and 16 by 24
        // is the size.
        Assert.assertArrayEquals(new short[] {2, 1, 160, 180, 16, 24}, map.doors[0]);
    }

    @Test
    public void doorsFileThatEndsEarlyStopsTheReadWithoutThrowing() {
        MapData map = loadMap(3);
        // Announces two doors and holds one.
        map.loadMapRects("/rects.dat", "/short-doors.dat");
        Assert.assertEquals(2, map.blockRects.length);
        Assert.assertArrayEquals(new short[] {3, 0, 10, 10, 8, 8}, map.doors[0]);
        // The second announced door keeps the all-zero row it was created with, because reading
        // stopped.
        Assert.assertArrayEquals(new short[6], map.doors[1]);
    }

    @Test
    public void loadSpriteDataShiftsPositionsAndCountsTypesById() {
        MapData map = loadMap(3);
        // Ids 5, 14, 20 and 16: one low, one mid, one high, and one in no range.
        map.loadSpriteData("/sprites.dat");
        // A row is id, x, y and two more values; the id-16 row below has zeros there.
        Assert.assertArrayEquals(new short[] {20, 100, 90, 2, 3}, map.spriteData[2]);
        Assert.assertArrayEquals(new short[] {16, 140, 110, 0, 0}, map.spriteData[3]);
        // With ids 5, 14, 20 and 16, id 16 falls in no range, so the three counts add up to 3, not
        // 4.
        Assert.assertEquals(1, map.lowTypeCount);
        Assert.assertEquals(1, map.midTypeCount);
        Assert.assertEquals(1, map.highTypeCount);
    }

    @Test
    public void loadImagesStopsAtTheFirstMissingImage() {
        MapData map = new MapData((byte) 3, 0, 0);
        // map00.png to map03.png ship with the game; map04.png is missing, map05.png is not.
        map.loadImages("/map", 6);
        Assert.assertEquals(32, map.images[3].getWidth());
        Assert.assertNull(map.images[4]);
        // map05.png exists but stays unloaded, because loading stopped at the missing map04.png.
        Assert.assertNull(map.images[5]);
    }

    @Test
    public void loadTownImagesFillsFromTheStartIndexUp() {
        MapData map = new MapData((byte) 3, 0, 0);
        // Only town2.png exists.
        map.loadTownImages(0, 2, 3);
        Assert.assertNull(map.images[0]);
        Assert.assertNull(map.images[1]);
        Assert.assertNotNull(map.images[2]);
    }

    @Test
    public void unloadDropsEverythingButTheDoors() {
        MapData map = loadMap(3);
        map.loadMapRects("/rects.dat", "/doors.dat");
        map.loadSpriteData("/sprites.dat");
        map.loadImages("/map", 4);
        map.unload();
        Assert.assertNull(map.mapObjects);
        Assert.assertNull(map.detailObjects);
        Assert.assertNull(map.skyObjects);
        Assert.assertNull(map.blockRects);
        Assert.assertNull(map.images);
        Assert.assertNull(map.spriteData);
        // The door array is the only one that outlives unload.
        Assert.assertEquals(1, map.doors.length);
    }
}
