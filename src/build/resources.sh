#!/usr/bin/env bash
# Run by the pom at generate-sources, after the AARs are copied to target/aar (main) and
# target/aar-test (test only). Unpacks each AAR and puts its classes.jar on the class paths (its
# classes go to target/classes, or to target/test-classes for a test-only AAR), makes R for
# com.dalterex.app, its extra packages and each AAR's package, and the resource apk with the
# assets, with Debian's aapt, and writes Robolectric's test_config.properties so its binary
# resource mode reads them.
set -euo pipefail
base=$1
target=$base/target
res=(-S "$base/src/main/res")
pkgs=(com.dalterex.base com.dalterex.web)
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
for aar in "$target"/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -q "$aar" -d "$dir"
    unzip -qo "$dir/classes.jar" -d "$target/classes"
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
done
# SmartRefreshLayout 2.1.0 is built on the old support library: give it the androidx names.
python3 "$base/src/build/jetify.py" "$target/classes/com/scwang"
for aar in "$target"/aar-test/*.aar; do
    unzip -p "$aar" classes.jar > "${aar%.aar}.jar"
    unzip -qo "${aar%.aar}.jar" -d "$target/test-classes"
done
# Debian's aapt reads the API 29 framework, which has no android:lStar (androidx.core names it
# once), and knows ids only in their long form.
sed -i '/name="android:lStar"/d' "$target"/aar/core/res/values/values.xml
sed -i 's/<id name=/<item type="id" name=/' "$target"/aar/*/res/values/values.xml
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.dalterex.app
PROPS
