/*
 * Holds the player's stats, name, level, play time, settings, one-time hint flags and tier kill
 * counts, and writes them to or reads them from a data stream in one fixed field order. writeTo
 * and readFrom must list the same fields in the same order and types, since the stream carries no
 * tags, so a new field has to go into both at the same place. IO errors are printed and not passed
 * on.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class PlayerData
{
    public int health = 0;
    public int mana = 0;
    public int strength = 0;
    public int agility = 0;
    public int intellect = 0;
    public long playTime = 0;
    public String playerName = "";
    public int level = 0;
    public int experience = 0;
    
    /**
     * New players start with every flag on and all numbers zero.
     */
    public boolean soundEnabled = true;
    public boolean musicEnabled = true;
    public boolean hintsEnabled = true;
    public boolean showInventoryOverlay = true;
    public boolean fullscreen = true;
    public boolean vibration = true;
    public boolean autoSave = true;
    public boolean showFps = true;
    public boolean debugMode = true;
    /** One-time hint flags: the town overlay, the character-menu notice, the equipment overlay. */
    public boolean showTownOverlay = true;
    public boolean hasNotice = true;
    public boolean showEquipmentOverlay = true;
    /** Kills of monsters of tiers 11 to 15. */
    public int tier11Kills = 0;
    public int tier12Kills = 0;
    public int tier13Kills = 0;
    public int tier14Kills = 0;
    public int tier15Kills = 0;
    
    public final void writeTo( DataOutputStream dos )
    {
        try 
        {
            dos.writeInt( health );
            dos.writeInt( mana );
            dos.writeInt( strength );
            dos.writeInt( agility );
            dos.writeInt( intellect );
            // Experience is written right after intellect, ahead of name and level, unlike the
            // field order; readFrom matches this.
            dos.writeInt( experience );
            // writeUTF puts a two-byte length before the text; with an empty name the whole record
            // is 70 bytes: six ints, the name, level, the long, 12 booleans and five ints.
            dos.writeUTF( playerName );
            dos.writeInt( level );
            dos.writeLong( playTime );

            dos.writeBoolean( soundEnabled );
            dos.writeBoolean( musicEnabled );
            dos.writeBoolean( hintsEnabled );
            dos.writeBoolean( showInventoryOverlay );
            dos.writeBoolean( fullscreen );
            dos.writeBoolean( vibration );
            dos.writeBoolean( autoSave );
            dos.writeBoolean( showFps );
            dos.writeBoolean( debugMode );
            dos.writeBoolean( showTownOverlay );
            dos.writeBoolean( hasNotice );
            dos.writeBoolean( showEquipmentOverlay );
            dos.writeInt( tier11Kills );
            dos.writeInt( tier12Kills );
            dos.writeInt( tier13Kills );
            dos.writeInt( tier14Kills );
            dos.writeInt( tier15Kills );
        }
        catch( IOException ioException ) 
        {
            // A failed write stops at the field that failed, and bytes already written stay in the
            // stream.
            ioException.printStackTrace();
        }
    }

    public final void readFrom( DataInputStream dis )
    {
        try 
        {	
            // A stream that ends early throws EOFException, an IOException, so fields read before
            // it keep their new values and the rest keep their old ones.
            health = dis.readInt();
            mana = dis.readInt();
            strength = dis.readInt();
            agility = dis.readInt();
            intellect = dis.readInt();
            experience = dis.readInt();
            playerName = dis.readUTF();
            level = dis.readInt();
            playTime = dis.readLong();

            soundEnabled = dis.readBoolean();
            musicEnabled = dis.readBoolean();
            hintsEnabled = dis.readBoolean();
            showInventoryOverlay = dis.readBoolean();
            fullscreen = dis.readBoolean();
            vibration = dis.readBoolean();
            autoSave = dis.readBoolean();
            showFps = dis.readBoolean();
            debugMode = dis.readBoolean();
            showTownOverlay = dis.readBoolean();
            hasNotice = dis.readBoolean();
            showEquipmentOverlay = dis.readBoolean();
            tier11Kills = dis.readInt();
            tier12Kills = dis.readInt();
            tier13Kills = dis.readInt();
            tier14Kills = dis.readInt();
            tier15Kills = dis.readInt();
        }
        catch( IOException ioException )
        {
            ioException.printStackTrace();
        }
    }
}
