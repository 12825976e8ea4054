#!/bin/sh
# Android build step, run by Maven at generate-sources: unpacks the AARs that Maven copied into
# target/aar-files, puts their classes into target/classes (the class path of javac, kotlinc and the
# tests), and runs Debian's aapt over the app's and the AARs' resources. aapt writes R.java for the
# app, for us.zoom.videomeetings and for each AAR's package, and the resource table that Robolectric
# loads through test_config.properties.
set -e
cd "$(dirname "$0")/.."
out=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p $out/classes $out/aar $out/generated-sources/r $out/test-classes/com/android/tools
resources="-S src/main/res"
packages="us.zoom.videomeetings"
for aar in $out/aar-files/*.aar; do
    dir=$out/aar/$(basename "$aar" .aar)
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d $out/classes -x 'META-INF/*'
        # Kotlin finds an AAR's top-level functions (viewModelScope) through its module file
        unzip -q -o "$dir/classes.jar" 'META-INF/*.kotlin_module' -d $out/classes 2>/dev/null || true
    fi
    if [ -d "$dir/res" ]; then
        # aapt v1 refuses <id name="x"/> in values: write it as an item of type id
        find "$dir/res" -path '*/values*' -name '*.xml' \
            -exec sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        resources="$resources -S $dir/res"
    fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -n "$package" ]; then
        packages="$packages:$package"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $resources -I $framework \
    -J $out/generated-sources/r -F $out/resources.ap_ --extra-packages "$packages"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' \
    "$(pwd)/$out/resources.ap_" "$(pwd)/src/main/AndroidManifest.xml" \
    > $out/test-classes/com/android/tools/test_config.properties
