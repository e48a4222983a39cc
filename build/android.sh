#!/usr/bin/env bash
# Build step run by Maven at generate-sources: unpacks the support AARs, makes R.java and the resource
# APK with Debian's aapt, builds the bundled SQLite DB from src/main/db, and writes Robolectric's
# test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
rm -rf "$T/aar" "$T/gen" "$T/assets"
mkdir -p "$T/aar" "$T/gen" "$T/assets" "$T/classes" "$T/test-classes/com/android/tools"
RES_ARGS=()
PKGS=()
for aar in "$T"/aars/*.aar; do
	name=$(basename "$aar" .aar)
	dir=$T/aar/$name
	unzip -qo "$aar" -d "$dir"
	case "$name" in
		*androidx.test*|*espresso*) out=$T/test-classes ;;
		*) out=$T/classes ;;
	esac
	[ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
	if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
		RES_ARGS+=(-S "$dir/res")
		PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
	fi
done
python3 - "$T/assets/gift91.db" src/main/db/gift91.sql <<'PY'
import sqlite3, sys
db = sqlite3.connect(sys.argv[1])
db.executescript(open(sys.argv[2], encoding='utf-8').read())
db.commit()
PY
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
	-A "$T/assets" -I /usr/share/android-framework-res/framework-res.apk -J "$T/gen" \
	-F "$T/resources.ap_" --extra-packages "$EXTRA"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$T/assets
android_custom_package=com.talviza.gift91
PROPS
