/*
 * Maps a brand name to a drawable resource id through a chain of case-insensitive whole-string
 * comparisons, where the first match wins. A null or empty name gives the fuelman icon, and an
 * unmatched name gives a default that depends on AppProfile. Every non-empty name is also printed
 * to standard output.
 */
package com.solbemex.fleetpro.common.poi.utility;

import com.solbemex.fleetpro.common.AppProfile;
import com.solbemex.fleetpro.common.R;

public class BrandImageFactory {

    /**
     * For example, "shell", "Shell" and "SHELL" all give R.drawable.shell, while "Shell Station"
     * matches nothing and reaches the default branch.
     */
    public static int resolveResourceId(String brand) {
        int id;
        // Checking for null and empty first keeps equalsIgnoreCase from being called on null; such
        // names take the final else and get the fuelman icon.
        if (brand != null && brand.length() != 0) {
            if (brand.equalsIgnoreCase("Maverik")) {
                // Resource names need not match the brand text: Maverik maps to maverick, and
                // Monro maps to monroe further down.
                id = R.drawable.maverick;
            } else if (brand.equalsIgnoreCase("Goodyear National Acct")) {
                id = R.drawable.goodyear;
            } else if (brand.equalsIgnoreCase("Coastal")) {
                id = R.drawable.coastal;
            } else if (brand.equalsIgnoreCase("Giant")) {
                id = R.drawable.giant;
            } else if (brand.equalsIgnoreCase("Speedy")) {
                id = R.drawable.speedy;
            } else if (brand.equalsIgnoreCase("Merchants Tire")) {
                id = R.drawable.merchants_tire;
            } else if (brand.equalsIgnoreCase("Clark")) {
                id = R.drawable.clark;
            } else if (brand.equalsIgnoreCase("Wesco")) {
                id = R.drawable.wesco;
            } else if (brand.equalsIgnoreCase("Valvoline")) {
                id = R.drawable.valvoline;
            } else if (brand.equalsIgnoreCase("Conoco")) {
                id = R.drawable.conoco;
            } else if (brand.equalsIgnoreCase("Exxon")) {
                id = R.drawable.exxon;
            } else if (brand.equalsIgnoreCase("Mobil")) {
                id = R.drawable.mobil;
            } else if (brand.equalsIgnoreCase("Tesoro")) {
                id = R.drawable.tesoro;
            } else if (brand.equalsIgnoreCase("Kangaroo")) {
                id = R.drawable.kangaroo;
            } else if (brand.equalsIgnoreCase("Mapco")) {
                id = R.drawable.mapco;
            } else if (brand.equalsIgnoreCase("Spur")) {
                id = R.drawable.spur;
            } else if (brand.equalsIgnoreCase("Getty")) {
                id = R.drawable.getty;
            } else if (brand.equalsIgnoreCase("Speedway")) {
                id = R.drawable.speedway;
            } else if (brand.equalsIgnoreCase("Hess")) {
                id = R.drawable.hess;
            } else if (brand.equalsIgnoreCase("Phillips")) {
                id = R.drawable.phillips;
            } else if (brand.equalsIgnoreCase("Shamrock")) {
                id = R.drawable.shamrock;
            } else if (brand.equalsIgnoreCase("Fina")) {
                id = R.drawable.fina;
            } else if (brand.equalsIgnoreCase("76")) {
                // The brand is matched as the text "76", but the resource is named seventy_six
                // because Android resource names must be valid Java identifiers and cannot start
                // with a digit.
                id = R.drawable.seventy_six;
            } else if (brand.equalsIgnoreCase("Marathon")) {
                id = R.drawable.marathon;
            } else if (brand.equalsIgnoreCase("Fuelman")) {
                id = R.drawable.fuelman;
            } else if (brand.equalsIgnoreCase("NTB")) {
                id = R.drawable.ntb;
            } else if (brand.equalsIgnoreCase("Gulf")) {
                id = R.drawable.gulf;
            } else if (brand.equalsIgnoreCase("Tire Kingdom")) {
                id = R.drawable.tirekingdom;
            } else if (brand.equalsIgnoreCase("Mr Tire")) {
                id = R.drawable.mrtire;
            } else if (brand.equalsIgnoreCase("Shell")) {
                id = R.drawable.shell;
            } else if (brand.equalsIgnoreCase("Texaco")) {
                id = R.drawable.texaco;
            } else if (brand.equalsIgnoreCase("Maaco Autobody")) {
                id = R.drawable.maaco;
            } else if (brand.equalsIgnoreCase("Meineke")) {
                id = R.drawable.meineke;
            } else if (brand.equalsIgnoreCase("Monro")) {
                id = R.drawable.monroe;
            } else if (brand.equalsIgnoreCase("Cottman Transmission")) {
                id = R.drawable.cottman;
            } else if (brand.equalsIgnoreCase("Firestone National Acct")) {
                id = R.drawable.firestone;
            } else if (brand.equalsIgnoreCase("Arco")) {
                id = R.drawable.arco;
            } else if (brand.equalsIgnoreCase("BP")) {
                id = R.drawable.bp;
            } else if (brand.equalsIgnoreCase("Chevron")) {
                id = R.drawable.chevron;
            } else if (brand.equalsIgnoreCase("AAMCO")) {
                id = R.drawable.aamco;
            } else if (brand.equalsIgnoreCase("CFN")) {
                id = R.drawable.cfn;
            } else {
                // The nested chain continues the same lookup. A new brand can go in either chain,
                // since each test compares the whole string and order matters only for repeated
                // names.
                if (brand.equalsIgnoreCase("Petro")) {
                    id = R.drawable.petro;
                } else if (brand.equalsIgnoreCase("TA")) {
                    id = R.drawable.ta;
                } else if (brand.equalsIgnoreCase("Kangaroo")) {
                    id = R.drawable.kangaroo;
                } else if (brand.equalsIgnoreCase("FLYING J")) {
                    // Spacing must match exactly, so "FLYING J" and "flying j" match, while
                    // "FlyingJ" or "Flying J Travel" fall through to the default.
                    id = R.drawable.flying;
                } else if (brand.equalsIgnoreCase("LOVES")) {
                    id = R.drawable.loves;
                } else if (brand.equalsIgnoreCase("Pilot")) {
                    // Pilot uses the pilot_tc drawable, not one named pilot.
                    id = R.drawable.pilot_tc;
                }


                else if (brand.equalsIgnoreCase("Valero")) {
                    id = R.drawable.valero;
                } else if (brand.equalsIgnoreCase("Citgo")) {
                    id = R.drawable.citgo;
                } else if (brand.equalsIgnoreCase("Sheetz")) {
                    id = R.drawable.sheetz;
                } else if (brand.equalsIgnoreCase("Sinclair")) {
                    id = R.drawable.sinclair;
                } else if (brand.equalsIgnoreCase("Sunoco")) {
                    id = R.drawable.sunoco;
                } else if (brand.equalsIgnoreCase("allpoint")) {
                    // These lowercase names are written with no spaces, so only case is ignored;
                    // "Coles Express" would not match "colesexpress" below.
                    id = R.drawable.allpoint;
                } else if (brand.equalsIgnoreCase("moneypass")) {
                    id = R.drawable.moneypass;
                }

                else if (brand.equalsIgnoreCase("mastercard")) {
                    id = R.drawable.mastercard;
                } else if (brand.equalsIgnoreCase("regions")) {
                    id = R.drawable.regions;
                }

                else if (brand.equalsIgnoreCase("woolworths")) {
                    id = R.drawable.woolworths;
                } else if (brand.equalsIgnoreCase("caltex")) {
                    id = R.drawable.caltex;
                } else if (brand.equalsIgnoreCase("colesexpress")) {
                    id = R.drawable.colesexpress;
                }
                else if (brand.equalsIgnoreCase("united")) {
                    id = R.drawable.united;
                } else if (brand.equalsIgnoreCase("comdata")) {
                    id = R.drawable.comdata;
                } else if (brand.equalsIgnoreCase("7-eleven")) {
                    // The hyphen is part of the match, so "7 eleven" or "7-11" do not map to this
                    // icon.
                    id = R.drawable.eleven;
                } else if (brand.equalsIgnoreCase("batteryworld")) {
                    id = R.drawable.batteryworld;
                } else if (brand.equalsIgnoreCase("beaurepaires")) {
                    id = R.drawable.beaurepaires;
                } else if (brand.equalsIgnoreCase("bobjane")) {
                    id = R.drawable.bobjane;
                } else if (brand.equalsIgnoreCase("bridgestone")) {
                    id = R.drawable.bridgestone;
                } else if (brand.equalsIgnoreCase("CHALLENGE")) {
                    id = R.drawable.challenge;
                } else if (brand.equalsIgnoreCase("GAS Alley")) {
                    id = R.drawable.gas_alley;
                } else if (brand.equalsIgnoreCase("Gull")) {
                    id = R.drawable.gull;
                } else if (brand.equalsIgnoreCase("Z Energy")) {
                    id = R.drawable.z_energy;
                } else {
                    // unknown brand: profile-specific default icon
                    if (AppProfile.getInstance().isPOIUseV1Version()) {
                        System.out.println("xxbrand:" + brand);
                        id = AppProfile.getInstance().getDefaultGasPNG();
                    } else {
                        id = R.drawable.fuelman;
                    }
                }
            }
            // Unmatched names in the V1 case reach this print too, so they are logged twice.
            System.out.println("brand:" + brand);
        } else {
            id = R.drawable.fuelman;
        }

        // Every path assigns id, either from R or from AppProfile.
        return id;
    }
}
