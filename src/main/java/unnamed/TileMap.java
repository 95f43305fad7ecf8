package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import rpg.game.Monster;

/**
 * Esta classe representa o mapa
 */
public final class TileMap {
    /**
     * Indica a largura do mapa
     */
    public int width;
    /**
     * Indica a altura do mapa
     */
    public int height;
    /**
     * Contém elementos básicos do jogo
     */
    public GameData dictionary;
    /**
     * Contém as células que compõe o mapa
     */
    public Cell[][] tiles;
    /**
     * Indica a que posição da tela o mapa deve ser scrollado
     */
    public Point startPos;
    /**
     * Indica a posição do cursor do mapa
     */
    public Point endPos;

    /**
     * Entidades visíveis na tela, recolhidas a cada desenho do mapa
     */
    public Vector entities;

    /**
     * Cria uma instância de mapa
     * @param width a largura, em numero de células, do mapa
     * @param height a altura, em numero de células, do mapa
     * @param tileNames os nomes (em imagens) das células
     * @param tileFlags flags das células (não utilizadas)
     */
    public TileMap(final int width, final int height, final String[] tileNames, final int[] tileFlags) {
        dictionary = new GameData(tileNames);
        startPos = new Point(0, 0);

        this.width = width;
        this.height = height;
        tiles = new Cell[this.width][this.height];

        startPos = new Point(0, 0);
        endPos = new Point(0, 0);

        entities = new Vector();
    }

    public final void updateEntities(final long dtMillis) {

        for (int i = 0; i < entities.size(); ++i) {

            final DynamicObject g = ((DynamicObject) entities.elementAt(i));

            if (g.visible) {
                if (g.cell != null) {
                    g.move(dtMillis);
                }
            }
        }
        Cleaner.update(dtMillis);
    }


    /**
     * Even rows start at column * tile width; odd rows shift right by tile height, and row y is
     * (row * tile height) / 2, so rows overlap by half a tile in a staggered layout.
     */
    private static void drawTile(final int col, final int row, final String name, final Graphics g) {

        final Image img = (Image) ImageCache2.loadImage(name, true).image;

        Layer tileScreenCoords = null;
        if (row % 2 == 0) {
            tileScreenCoords = new Layer((short) (col * GameData.tileSize.x), ((short) ((row * GameData.tileSize.y) >> 1)));
        } else {
            tileScreenCoords = new Layer((short) (col * GameData.tileSize.x + GameData.tileSize.y), ((short) ((row * GameData.tileSize.y) >> 1)));
        }

        // The camera stage offset is added at draw time only; the computed coordinates stay in map
        // space.
        g.drawImage(img, tileScreenCoords.x + GameState2.stage.offset.x, tileScreenCoords.y + GameState2.stage.offset.y, 0);
    }

    private static BottomImage makeTileLabel(final int col, final int row, final int offsetValue, final String name) {
        Layer tileScreenCoords = null;

        if (row % 2 == 0) {
            tileScreenCoords = new Layer((short) (col * GameData.tileSize.x), ((short) ((row * GameData.tileSize.y) >> 1)));
        } else {
            tileScreenCoords = new Layer((short) (col * GameData.tileSize.x + GameData.tileSize.y), ((short) ((row * GameData.tileSize.y) >> 1)));
        }

        // The offset value picks which wall side the label belongs to: 0 keeps x, 1 shifts x by
        // view width; both add the tile height offset to y.
        final Layer ofPoint = offsetPoint(tileScreenCoords,(byte) offsetValue);

        return new BottomImage(ofPoint.x, ofPoint.y, name);
    }


    /**
     * Desenha o mapa ha tela
     *
     * @param g contexto grafico
     */

    public final void paint(final Graphics g) {

        // Para fora dali nao se ve coisas

        final Camera camera = GameState2.stage;
        // The 30 pixel inset on each side and the extra view height minus 50 at the bottom set the
        // range of cells scanned; the unclamped base conversion lets the range start at negative
        // indices.
        final Point start = pixelToTileBase(camera.topLeft.x + 30, camera.topLeft.y);
        final Point end = pixelToTileBase(camera.bottomRight.x - 30, camera.bottomRight.y + GameData.viewSize.y - 50);

        // The list of visible entities is rebuilt on every paint, so it holds only what this frame
        // saw.
        entities.removeAllElements();

        final ItemList lowLayer = new ItemList();
        final DepthList midLayer = new DepthList();
        final ItemList highLayer = new ItemList();

        final Point playerTile = pixelToTile(GameState2.player.position.x, GameState2.player.position.y);

        int i, j;

        //primeira passada -- coloca as imagens de cada célula
        for (j = start.y; j < end.y; ++j) {
            for (i = start.x; i < end.x; ++i) {

                // Cells outside the map or never filled get the level's background tile; a
                // background tile of -1 leaves them undrawn.
                if (i < 0 || j < 0 || i >= width || j >= height || tiles[i][j] == null) {
                    if (GameState2.backgroundTile == -1) {
                        continue;
                    }

                    drawTile(i, j, GameData.tileNames[GameState2.backgroundTile], g);
                    continue;
                }

                // A tile index of -1 marks an empty cell and is drawn like an out-of-map cell.
                if (tiles[i][j].tileIndex == -1) {
                    if (GameState2.backgroundTile == -1) {
                        continue;
                    }

                    drawTile(i, j, GameData.tileNames[GameState2.backgroundTile], g);
                    continue;
                }

                drawTile(i, j, GameData.tileNames[tiles[i][j].tileIndex], g);
            }
        }

        //Segunda passada: pinta as paredes e o trills
        for (j = start.y; j < end.y; ++j) {

            for (i = start.x; i < end.x; ++i) {

                if (i < 0 || j < 0 || i >= width || j >= height || tiles[i][j] == null) {
                    continue;
                }

                if (tiles[i][j].sides == null) {
                    continue;
                }

                if (tiles[i][j].sides[0] != -1) {
                    String tileName = GameData.tileNames[tiles[i][j].sides[0]];

                    // A wall that would hide the player is drawn with the "_hidden" image name
                    // instead.
                    if (hidesPlayer(GameState2.player.cell, playerTile.x, playerTile.y, i, j, 0)) {
                        tileName += "_hidden";
                    }

                    // Walls go into the depth list with depth -1, so they sort ahead of every
                    // entity inserted at its y position.
                    midLayer.insert(makeTileLabel(i, j, 0, tileName), -1);
                }

                if (tiles[i][j].sides[1] != -1) {
                    String tileName = GameData.tileNames[tiles[i][j].sides[1]];

                    if (hidesPlayer(GameState2.player.cell, playerTile.x, playerTile.y, i, j, 1)) {
                        tileName += "_hidden";
                    }

                    midLayer.insert(makeTileLabel(i, j, 1, tileName), -1);
                }
            }

            // ultima passada, insere os entities -- monstros e personagens ainda estao aki
            for (i = start.x; i < end.x; ++i) {

                if (i < 0 || j < 0 || i >= width || j >= height || tiles[i][j] == null) {
                    continue;
                }
                if (tiles[i][j].entities == null) {
                    continue;
                }

                Entity curEntry;
                tiles[i][j].entities.rewind();

                boolean visible = true;

                // The do-while reads current() before calling next(), so it expects a rewound list
                // to have at least one element.
                do {
                    curEntry = (Entity) tiles[i][j].entities.current();

                    // For entities with any of these flag bits, visibility follows the cell's
                    // visible flag; the value then carries over to later entities of the same
                    // cell.
                    if ((curEntry.flags & 0x1480) != 0) {
                        visible = tiles[i][j].visible;
                    }

                    // The null test comes after curEntry.flags has already been read, so a null
                    // entry fails before it gets here.
                    if (curEntry == null || !visible) {
                        // not for render
                    } else {
                        switch (curEntry.drawLayer) {
                            case 0:
                                lowLayer.add(curEntry);
                                break;
                            case 1:
                                // Kind 1 entities are sorted by their y position, so lower
                                // entities are drawn over higher ones.
                                midLayer.insert(curEntry, curEntry.position.y);
                                break;
                            case 2:
                                highLayer.add(curEntry);
                                break;
                        }

                        // Only entities with these flag bits that lie inside the camera rectangle
                        // are kept for updateEntities.
                        if ((curEntry.flags & 0x76f0) != 0) {
                            if (isInView(curEntry)) {
                                entities.addElement(curEntry);
                            }
                        }
                    }
                } while (tiles[i][j].entities.advance());
            }
        }

        Updatable ent;

        // ok, finalmente, tih na mao todos os entities visiveis
        lowLayer.rewind();
        // Draw order is the low layer, then the depth-sorted middle layer, then the high layer in
        // insertion order.
        boolean doCycle = true;

        while (doCycle) {
            if ((ent = (Updatable) lowLayer.current()) != null) {
                ent.draw(g, camera);
            }
            doCycle = lowLayer.advance();
        }

        while ((ent = (Updatable) midLayer.poll()) != null) {
            ent.draw(g, camera);
        }

        // agora na sequencia direita
        i = 0;
        while (i < highLayer.count) {
            ent = (Updatable) highLayer.get(i);
            ent.draw(g, camera);
            ++i;
        }

        // The lists are local, so clearing them only drops references before returning.
        lowLayer.clear();
        midLayer.clear();
        highLayer.clear();
    }

    /**
     * Verifica se a parede do lado indicado da celula (c, r) encobre o jogador,
     * que esta na celula (playerCol, playerRow).
     *
     * @param playerCell celula do jogador
     * @param playerCol coluna do jogador
     * @param playerRow linha do jogador
     * @param c coluna da celula da parede
     * @param r linha da celula da parede
     * @param side lado da parede (0 ou 1)
     * @return true se a parede deve ser desenhada escondida
     */

    private boolean hidesPlayer(final Cell playerCell, final int playerCol, final int playerRow, final int c, final int r, final int side) {
        short leftWall = -1;
        short rightWall = -1;
        // Odd rows are shifted half a tile right, so the column of the cells below depends on the
        // parity of the player's row.
        final int parity = playerRow % 2;

        // Cells two or three rows below the player cover it whatever their own walls are, within
        // the listed side limits.
        if (r >= playerRow + 2) {
            if (c == playerCol - 1 && r == playerRow + 2 && side == 1) {
                return true;
            }
            if (c == playerCol - 1 + parity && r == playerRow + 3) {
                return true;
            }
            if (c == playerCol && r == playerRow + 2) {
                return true;
            }
            if (c == playerCol + 1 && r == playerRow + 2 && side == 0) {
                return true;
            }
            if (c == playerCol + parity && r == playerRow + 3) {
                return true;
            }
        } else {
            // A left neighbour's side-1 wall hides the player only when the player's own cell has
            // no side-0 wall.
            if (c == playerCol - 1 && r == playerRow && side == 1) {
                if (playerCell.sides != null) {
                    leftWall = playerCell.sides[0];
                }

                if (leftWall == -1) {
                    return true;
                }
            }

            if (c == playerCol - 1 + parity && r == playerRow + 1) {

                if (side == 1) {
                    return true;
                }

                if (side == 0) {
                    //caso especil, naum sei se eh impeditivo...
                    if (hidesPlayer(playerCell, playerCol, playerRow, playerCol - 1, playerRow, 1)) {
                        return true;
                    }
                }
            } else if (c == playerCol + 1 && r == playerRow && side == 0) {
                if (playerCell.sides != null) {
                    rightWall = playerCell.sides[1];
                }

                if (rightWall == -1) {
                    return true;
                }
            } else if (c == playerCol + parity && r == playerRow + 1) {
                if (side == 0) {
                    return true;
                }

                if (side == 1) {
                    // caso especial
                    if (hidesPlayer(playerCell, playerCol, playerRow, playerCol + 1, playerRow, 0)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Retorna a posicao em pixels de uma celula
     *
     * @param tileX a coordenada da celula na horizontal
     * @param tileY a coordenada da celula na vertical
     * @return Layer a posicao da tile
     */
    public static Layer tileCenter(final int tileX, final int tileY) {
        Layer tileScreenCoords = null;

        if (tileY % 2 == 0) {
            tileScreenCoords = new Layer(tileX * GameData.tileSize.x, ((short) ((tileY * GameData.tileSize.y) >> 1)));
        } else {
            tileScreenCoords = new Layer(tileX * GameData.tileSize.x + GameData.tileSize.y, ((short) ((tileY * GameData.tileSize.y) >> 1)));
        }

        return tileScreenCoords;
    }

    /**
     * Offset values other than 0 or 1 return the point (0, 0).
     */
    public static Layer offsetPoint(final Layer ofPoint, final byte offsetValue) {
        final Layer retPoint = new Layer(0, 0);

        if (offsetValue == 0) {
            retPoint.x = ofPoint.x;
            retPoint.y = (short) (ofPoint.y + GameData.tileHeightOffset);
        } else if (offsetValue == 1) {
            retPoint.x = (short) (ofPoint.x + GameData.viewSize.x);
            retPoint.y = (short) (ofPoint.y + GameData.tileHeightOffset);
        }

        return retPoint;
    }

    /**
     *
     * @param pixelX coordenada horizontal em pixels
     * @param pixelY coordenada vertical em pixels
     * @return retorna a tile encontrada
     */
    public final Cell getTile(final int pixelX, final int pixelY) {
        Point tilePos = null;
        try {

            // An exception is only logged; the coordinates then stay null and the next line fails.
            tilePos = pixelToTile(pixelX, pixelY);
        } catch (final Exception e) {
            ExceptionLogger.logException(e);
        }

        return tiles[tilePos.x][tilePos.y];
    }

    private static boolean isInView(final Entity e) {
        final Camera camera = GameState2.stage;

        // The bounds are strict, so an entity on the camera edge counts as out of view.
        if (e.position.x > camera.topLeft.x &&
                e.position.x < camera.bottomRight.x &&
                e.position.y > camera.topLeft.y &&
                e.position.y < camera.bottomRight.y) {
            return true;
        }

        return false;
    }


    /**
     * Muda o estado de todas os tiles conectados a uma tile a serem mostrados ou escondidos
     *
     * @param seed    célula de referência, comparada com a célula do jogador
     * @param side lado da parede (0 ou 1)
     * @param visible mostra ou esconde?
     * @param fromPlayerCell se verdadeiro, o bfs começa na própria célula do jogador
     */
    public final void highlightReachable(final Cell seed, final int side, final boolean visible, final boolean fromPlayerCell) {
        // bfs
        final ItemList toProcess = new ItemList();
        final ItemList processed = new ItemList();
        int dir = 0;
        Point neighborPos;

        // The search starts from the player's tile, moved to a neighbour unless fromPlayerCell is
        // set.
        Point seedPos = pixelToTile(GameState2.player.position.x, GameState2.player.position.y);
        Cell neighbor;
        Cell current = null;

        if (!fromPlayerCell) {

            final Cell playerCurrentTile = GameState2.player.cell;
            processed.add(playerCurrentTile);

            // Directions 5 and 7 reach cells above, 1 and 3 cells below; which one is used depends
            // on whether the seed is the player's own cell and on the wall side.
            if (playerCurrentTile == seed && side == 0) {
                seedPos = neighborPos(seedPos.x, seedPos.y, 5);
            } else if (playerCurrentTile == seed && side == 1) {
                seedPos = neighborPos(seedPos.x, seedPos.y, 7);
            } else if (playerCurrentTile != seed && side == 0) {
                seedPos = neighborPos(seedPos.x, seedPos.y, 1);
            } else if (playerCurrentTile != seed && side == 1) {
                seedPos = neighborPos(seedPos.x, seedPos.y, 3);
            }
        }

        // The start point is queued twice, so the first cell is processed twice.
        toProcess.add(seedPos);
        toProcess.add(seedPos);

        Point currentPos = null;

        while (toProcess.count > 0) {
            currentPos = (Point) toProcess.peek();
            toProcess.pop();

            current = tiles[currentPos.x][currentPos.y];
            // The seed may lie on an empty spot of the map, which has no cell to show.
            if (current == null)
                continue;

            current.visible = visible;

            // Only the odd directions, the four diagonal neighbours of the staggered grid, are
            // explored.
            for (dir = 1; dir <= 7; dir += 2) {
                boolean canMove;

                neighborPos = neighborPos(currentPos.x, currentPos.y, dir);
                // The neighbour position is clamped to the map, so an edge cell can return itself
                // as a neighbour.
                neighbor = tiles[neighborPos.x][neighborPos.y];

                canMove = false;

                if (dir == 1) {

                    // A move goes through when there is no wall, the wall id is -1, or the wall is
                    // the listed passable wall id for that side.
                    if (neighbor != null && (neighbor.sides == null || neighbor.sides[0] == -1 || neighbor.sides[0] == GameData.wallIds[2])) {
                        canMove = true;
                    }

                } else if (dir == 3) {

                    if (neighbor != null && (neighbor.sides == null || neighbor.sides[1] == -1 || neighbor.sides[1] == GameData.wallIds[3])) {
                        canMove = true;
                    }
                } else if (dir == 5) {

                    if (current.sides == null || current.sides[0] == -1 || current.sides[0] == GameData.wallIds[2]) {
                        canMove = true;
                    }
                } else if (dir == 7) {
                    if (current.sides == null || current.sides[1] == -1 || current.sides[1] == GameData.wallIds[3]) {
                        canMove = true;
                    }
                }


                // Adding to the processed list when a cell is queued keeps each cell from being
                // queued more than once.
                if (canMove == true && neighbor != null && !processed.contains(neighbor)) {
                    toProcess.add(neighborPos);
                    processed.add(neighbor);
                }
            }
        }

        System.out.println("Tiles processed ");
    }


    /**
     * Confere em que tiles uma coordenada está
     * @param pixelX coordenada horizontal
     * @param pixelY  coordenada vertical
     * @return  Point no mapa
     */
    public final Point pixelToTile(final int pixelX, final int pixelY) {
        final short columnPixelValue = GameData.tileSize.x;
        final short rowPixelValue = GameData.tileSize.y;

        int col = pixelX / columnPixelValue;
        int row = pixelY / rowPixelValue;

        // Each pixel band one tile high holds two staggered rows, so the row index is doubled
        // before the corner checks.
        row *= 2;

        final int dx = pixelX % columnPixelValue;
        final int dy = pixelY % rowPixelValue;

        // ajusta as variaveis para melhorar a deteccao de colisao nas bordas dos tiles
        final int halfWidth = columnPixelValue >> 1;
        final int halfHeight = rowPixelValue >> 1;

        // The four checks test which diagonal corner of the tile's box the point falls in and move
        // it to the overlapping neighbour row. For example, with 32 by 16 tiles, pixel (2, 1) has
        // dx 2 and dy 1; 8 - 1 > 1, so it goes to column -1, row -1 and is then clamped to (0, 0).
        if (dx < halfWidth && dy < halfHeight && ((halfHeight - dy) > (dx >> 1))) {
            --col;
            --row;
        } else if (dx < halfWidth && dy >= halfHeight && ((dy - halfHeight) > (dx >> 1))) {
            --col;
            row++;
        } else if (dx >= halfWidth && dy >= halfHeight && ((GameData.tileSize.y - dy) < ((dx - halfWidth) >> 1))) {
            row++;
        } else if (dx >= halfWidth && dy < halfHeight && (dy < ((dx - halfWidth) >> 1))) {
            --row;
        }

        // The result is clamped to the map; pixelToTileBase below does the same conversion without
        // clamping.
        if (col < 0) {
            col = 0;
        }
        if (row < 0) {
            row = 0;
        }
        if (row > height - 1) {
            row = height - 1;
        }
        if (col > (width - 1)) {
            col = (width - 1);
        }

        return new Point(col, row);
    }

    private Point pixelToTileBase(final int pixelX, final int pixelY) {
        final short columnPixelValue = GameData.tileSize.x;
        final short rowPixelValue = GameData.tileSize.y;

        int col = pixelX / columnPixelValue;
        int row = pixelY / rowPixelValue;
        row *= 2;

        final int dx = pixelX % columnPixelValue;
        final int dy = pixelY % rowPixelValue;

        // ajusta as variaveis para melhorar a deteccao de colisao nas bordas dos tiles
        final int halfWidth = columnPixelValue >> 1;
        final int halfHeight = rowPixelValue >> 1;

        if (dx < halfWidth && dy < halfHeight && ((halfHeight - dy) > (dx >> 1))) {
            --col;
            --row;
        } else if (dx < halfWidth && dy >= halfHeight && ((dy - halfHeight) > (dx >> 1))) {
            --col;
            row++;
        } else if (dx >= halfWidth && dy >= halfHeight && ((GameData.tileSize.y - dy) < ((dx - halfWidth) >> 1))) {
            row++;
        } else if (dx >= halfWidth && dy < halfHeight && (dy < ((dx - halfWidth) >> 1))) {
            --row;
        }

        return new Point(col, row);
    }


    /**
     * Retorna a posicao da celula vizinha na direcao dada, limitada as bordas do mapa
     **/

    public final Point neighborPos(final int x, final int y, final int dir) {
        // In odd rows, diagonal moves toward the right (1, 7) shift x by one; in even rows, moves
        // toward the left (3, 5) shift x by minus one.
        final boolean shiftedRow = y % 2 == 1;
        int dx = 0;
        int dy = 0;

        // Directions 0 and 4 are horizontal, 2 and 6 move two rows, the same column in the other
        // half.
        switch (dir) {
            case 0:
                dx = 1;
                break;

            case 1:
                if (shiftedRow) {
                    dx = 1;
                }
                break;

            case 3:
                if (!shiftedRow) {
                    dx = -1;
                }
                break;

            case 4:
                dx = -1;
                break;

            case 5:
                if (!shiftedRow) {
                    dx = -1;
                }
                break;

            case 7:
                if (shiftedRow) {
                    dx = 1;
                }
                break;
        }

        switch (dir) {
            case 1:
                dy = 1;
                break;

            case 2:
                dy = 2;
                break;

            case 3:
                dy = 1;
                break;

            case 5:
                dy = -1;
                break;

            case 6:
                dy = -2;
                break;

            case 7:
                dy = -1;
                break;
        }

        int newX = x + dx;
        int newY = y + dy;

        // Clamping means a move off the edge returns the edge cell itself, not an error.
        if (newX < 0) {
            newX = 0;
        }
        if (newY < 0) {
            newY = 0;
        }
        if (newY > height - 1) {
            newY = height - 1;
        }
        if (newX > width - 1) {
            newX = width - 1;
        }

        return new Point(newX, newY);
    }

    /**
     * Dada uma tile, econtra a vizinha de acordo com parâmetro
     * Similar ao neighborPos
     * @param x coordenada horizontal da células
     * @param y coordenada vertical de células
     * @param dir a direção (0 a 7) em que se procura a vizinha
     * @return célula em referencia
     */
    public final Cell neighborTile(final int x, final int y, final int dir) {
        // This uses the same step rules as neighborPos but returns the cell, which may be null.
        final boolean shiftedRow = (y % 2 == 1);
        int dx = 0;
        int dy = 0;

        switch (dir) {
            case 0:
                dx = 1;
                break;

            case 1:
                if (shiftedRow) {
                    dx = 1;
                }
                break;

            case 3:
                if (!shiftedRow) {
                    dx = -1;
                }
                break;

            case 4:
                dx = -1;
                break;

            case 5:
                if (!shiftedRow) {
                    dx = -1;
                }
                break;

            case 7:
                if (shiftedRow) {
                    dx = 1;
                }
                break;
        }

        switch (dir) {
            case 1:
                dy = 1;
                break;

            case 2:
                dy = 2;
                break;

            case 3:
                dy = 1;
                break;

            case 5:
                dy = -1;
                break;

            case 6:
                dy = -2;
                break;

            case 7:
                dy = -1;
                break;
        }

        int newX = x + dx;
        int newY = y + dy;

        if (newX < 0) {
            newX = 0;
        }
        if (newY < 0) {
            newY = 0;
        }
        if (newY > height - 1) {
            newY = height - 1;
        }
        if (newX > width - 1) {
            newX = width - 1;
        }

        return tiles[newX][newY];
    }


    public final void scatterMonstersNearStart() {
        int i = 0;
        int j = 0;

        Cell tmp = null;
        int distX;
        int distY;
        int x = 0;
        int y = 0;

        Entity current = null;

        for (i = 0; i < width; ++i) {
            for (j = 0; j < height; ++j) {
                if (tiles[i][j] == null) {
                    continue;
                }
                if (tiles[i][j].entities == null) {
                    continue;
                }

                // k is decremented after each move, since detachEntity takes the monster out of
                // this cell's list.
                for (int k = 0; tiles[i][j].entities != null && k < tiles[i][j].entities.count; ++k) {

                    current = (Entity) tiles[i][j].entities.get(k);

                    if (!(current instanceof Monster)) {
                        //nao eh um monstro
                        continue;
                    }

                    distX = Math.abs(current.position.x - GameState2.level.startPos.x);
                    distY = Math.abs(current.position.y - GameState2.level.startPos.y);

                    // so reposiciona os monstros proximos
                    if (distX * distX + distY * distY >= 150 * 100) {
                        continue;
                    }

                    // This loop repeats until a random pixel falls on a cell with tile index 0; if
                    // no such cell exists, it never ends.
                    do {
                        x = GameState2.nextRandom(width * GameData.tileSize.x);
                        y = GameState2.nextRandom(height * GameData.mapSize.y + GameData.tileSize.y);

                        tmp = GameState2.level.getTile(x, y);

                        if (tmp != null && (tmp.tileIndex == 0)) {
                            break;
                        }
                    } while (true);

                    detachEntity(current);
                    moveEntity(current, new Layer(x, y));
                    // A monster that lands back in this same cell is met again and moved again.
                    k--;
                }
            }
        }
    }


    public final void removeFarExpiredChests() {
        int i = 0;
        int j = 0;

        int distX;
        int distY;

        Entity current = null;
        Chest chest = null;

        for (i = 0; i < width; ++i) {
            for (j = 0; j < height; ++j) {
                if (tiles[i][j] == null) {
                    continue;
                }
                if (tiles[i][j].entities == null) {
                    continue;
                }

                for (int k = 0; tiles[i][j].entities != null && k < tiles[i][j].entities.count; ++k) {

                    current = (Entity) tiles[i][j].entities.get(k);

                    distX = Math.abs(current.position.x - GameState2.player.position.x);
                    distY = Math.abs(current.position.y - GameState2.player.position.y);

                    // Only entities farther than 300 pixels from the player, with flags exactly
                    // 1024, that have expired are removed.
                    if (distX * distX + distY * distY <= 300 * 300) {
                        continue;
                    }
                    // The cast to Chest relies on flags 1024 marking only that type.
                    if (current.flags != 1024) {
                        continue;
                    }
                    chest = (Chest) current;

                    if (!chest.expired) {
                        continue;
                    }
                    detachEntity(chest);
                    k--;
                }
            }
        }
    }

    /**
     * Tira todas as referências para liberar opc de ser coletado idk
     */
    public final void dispose() {
        int i, j;

        for (i = 0; i < width; ++i) {
            for (j = 0; j < height; ++j) {
                if (tiles[i][j] == null) {
                    continue;
                }
                if (tiles[i][j].entities == null) {
                    continue;
                }

                Entity current;

                // Each entity's data, position and cell references are cleared before the cell
                // list is cleared.
                for (int k = 0; k < tiles[i][j].entities.count; ++k) {
                    current = (Entity) tiles[i][j].entities.get(k);
                    current.data = null;
                    current.position = null;
                    current.cell = null;
                }

                tiles[i][j].entities.clear();
            }
        }

        entities.removeAllElements();
        entities = null;

        GameData.release();
        dictionary = null;
        System.gc();
    }

    //controlador para mover um entity entre células
    public final void moveEntity(final Entity object, final Layer where) {
        if (object.position == null) {
            object.position = new Layer(0, 0);
        }
        object.position.x = where.x;
        object.position.y = where.y;

        // The entity leaves its old cell before it is added to the cell under its new position.
        if (object.cell != null) {
            object.cell.entities.remove(object);
            // An emptied list is dropped as in detachEntity, since paint reads the first entry of
            // every list it finds.
            if (object.cell.entities.count == 0) {
                object.cell.entities = null;
            }
        }

        object.cell = getTile(object.position.x, object.position.y);

        if (object.cell != null) {
            if (object.cell.entities == null) {
                object.cell.entities = new ItemList();
            }
            object.cell.entities.add(object);
        }

        if (object instanceof DynamicObject) {

            DynamicObject dObject = ((DynamicObject) object);
            if (dObject.mover == null) {
                dObject.mover = new Layer(0, 0);
            }
            // The mover keeps position times 8, a fixed-point copy with three fractional bits.
            dObject.mover.x = (short) (object.position.x << 3);
            dObject.mover.y = (short) (object.position.y << 3);
        }
    }

    public static void detachEntity(final Entity object) {
        if (object.cell == null) {
            // object not attached to any cell!
            return;
        }

        object.cell.entities.remove(object);

        // An empty list is replaced with null, which paint and the map loops skip.
        if (object.cell.entities.count == 0) {
            object.cell.entities = null;
        }

        object.cell = null;
    }

    /**
     * Tells whether a move from pixel (fromX, fromY) to pixel (toX, toY) is free of walls. The
     * target must be a floor cell of the map; crossing to a diagonal neighbour needs the shared
     * edge to have no wall, or the passable wall id of that side (GameData.wallIds[2] or [3], as
     * in highlightReachable); a cell touching only at a corner needs a free way through one of
     * the diagonal neighbours.
     */
    public final boolean isPassable(final int fromX, final int fromY, final int toX, final int toY) {
        final Point a = pixelToTileBase(fromX, fromY);
        final Point b = pixelToTileBase(toX, toY);
        return canCross(a.x, a.y, b.x, b.y, true);
    }

    private boolean canCross(final int ax, final int ay, final int bx, final int by, final boolean viaCorner) {
        if (bx < 0 || by < 0 || bx >= width || by >= height || tiles[bx][by] == null || tiles[bx][by].tileIndex == -1) {
            return false;
        }
        // A mover found outside the map may always step back in.
        if ((ax == bx && ay == by) || ax < 0 || ay < 0 || ax >= width || ay >= height) {
            return true;
        }
        for (int dir = 1; dir <= 7; dir += 2) {
            final Point n = neighborPos(ax, ay, dir);
            if (n.x == bx && n.y == by) {
                // Side 0 is a cell's upper left edge, side 1 its upper right edge.
                return dir >= 5 ? isOpen(tiles[ax][ay], dir == 5 ? 0 : 1) : isOpen(tiles[bx][by], dir == 1 ? 0 : 1);
            }
        }
        if (viaCorner) {
            for (int dir = 1; dir <= 7; dir += 2) {
                final Point n = neighborPos(ax, ay, dir);
                if (canCross(ax, ay, n.x, n.y, false) && canCross(n.x, n.y, bx, by, false)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isOpen(final Cell cell, final int side) {
        return cell == null || cell.sides == null || cell.sides[side] == -1 || cell.sides[side] == GameData.wallIds[2 + side];
    }

    public final String toString() {
        return "TileMap";
    }
}
