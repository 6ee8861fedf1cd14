/*
 * Describes a generator model by display name, break-in hours, maintenance hours and a diesel
 * flag, and builds a lookup table of known models keyed by that name. generateModelsMap returns a
 * new, independently mutable HashMap of eight entries on each call.
 */
package dorlaren.android.android_ec30plus_app.Models;

import java.util.HashMap;

public class GeneratorModel {
    private String name;
    private int breakInHours;
    private int maintHours;
    private boolean diesel;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBreakInHours() {
        return breakInHours;
    }

    public void setBreakInHours(int breakInHours) {
        this.breakInHours = breakInHours;
    }

    public int getMaintHours() {
        return maintHours;
    }

    public void setMaintHours(int maintHours) {
        this.maintHours = maintHours;
    }

    public boolean isDiesel() {
        return diesel;
    }

    public void setDiesel(boolean diesel) {
        this.diesel = diesel;
    }

    /**
     * Stores the values as given, and nothing checks that the hour counts are positive.
     */
    public GeneratorModel(String name, int breakInHours, int maintHours, boolean diesel) {
        this.name = name;
        this.breakInHours = breakInHours;
        this.maintHours = maintHours;
        this.diesel = diesel;
    }


    /**
     * Each key repeats its model's name exactly, including spaces and the slash, so a lookup must
     * match that text or get returns null. Calling setName on an entry later does not rekey the
     * map.
     */
    public static HashMap<String,GeneratorModel> generateModelsMap(){
        HashMap<String, GeneratorModel> generatorMap = new HashMap<>();
        generatorMap.put("QG 2800i / LP 2500i", new GeneratorModel("QG 2800i / LP 2500i", 20, 150, false));
        generatorMap.put("QG 2800 / LP 2500", new GeneratorModel("QG 2800 / LP 2500", 20, 150, false));
        generatorMap.put("QG 4000 / LP 3600", new GeneratorModel("QG 4000 / LP 3600", 20, 150, false));
        generatorMap.put("QG 5500 / LP 5500", new GeneratorModel("QG 5500 / LP 5500", 20, 150, false));
        generatorMap.put("QG 7000 / LP 6500", new GeneratorModel("QG 7000 / LP 6500", 20, 150, false));
        // In this table, rows with diesel set to true use 50 break-in hours and the others use 20.
        // Only the last diesel row has 250 maintenance hours instead of 150.
        generatorMap.put("QD 5000 / QD 5500", new GeneratorModel("QD 5000 / QD 5500", 50, 150, true));
        generatorMap.put("QD 6000 / QD 8000", new GeneratorModel("QD 6000 / QD 8000", 50, 150, true));
        generatorMap.put("QD 10000 / QD 12500", new GeneratorModel("QD 10000 / QD 12500", 50, 250, true));
        return generatorMap;
    }

}
