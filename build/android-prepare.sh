#!/usr/bin/env bash
# Runs in generate-sources: unpacks the AARs that maven-dependency-plugin copied to target/aars, puts
# their classes on the class path (target/classes; androidx.test's monitor in target/test-classes),
# patches what aapt v1 can't read, and makes R and the resource apk with Debian's aapt. Library
# packages get an R whose nested classes extend the app's, and Robolectric gets test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD
t=target
framework=/usr/share/android-framework-res/framework-res.apk
app_package=com.sms.alllove
# packages of stubs/ whose code names its own R
stub_packages="me.garrevo.cheshmakplussdk com.applovin.sdk"

if [ ! -f $t/aar/.unpacked ]; then
  rm -rf $t/aar
  mkdir -p $t/aar $t/classes $t/test-classes
  for aar in $t/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar/$name
    unzip -q -o "$aar" -d "$dir"
    dest=$t/classes
    case $name in monitor-*|espresso-*) dest=$t/test-classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
    done
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
      find "$dir/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
  done
  touch $t/aar/.unpacked
fi

res_args=(-S src/main/res)
[ -d stubs/res ] && res_args+=(-S stubs/res)
lib_packages=""
for dir in $t/aar/*/; do
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    lib_packages="$lib_packages $(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
  fi
done

gen=$t/generated-sources/r
rm -rf $gen
mkdir -p $gen
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -A src/main/assets -I $framework -J $gen -F $t/app.ap_

app_r=$gen/${app_package//.//}/R.java
sed -i 's/public static final class/public static class/' "$app_r"
types=$(sed -n -E 's/^ *public static class ([a-z]+) \{/\1/p' "$app_r")
for package in $lib_packages $stub_packages; do
  [ "$package" = "$app_package" ] && continue
  mkdir -p "$gen/${package//.//}"
  {
    echo "package $package;"
    echo "public final class R {"
    for type in $types; do echo "  public static class $type extends $app_package.R.$type {}"; done
    echo "}"
  } > "$gen/${package//.//}/R.java"
done

mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/$t/app.ap_
android_custom_package=$app_package
PROPS
