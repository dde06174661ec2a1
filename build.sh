#!/usr/bin/env bash
# Builds the app and runs it under Robolectric.
#   ./build.sh test               fetch, make R, build and run every test
#   ./build.sh start FILE.json    fetch, make R, build and play FILE.json through the host example
#   ./build.sh compile            fetch, make R and build the app, the host and the tests, running nothing
set -euo pipefail
cd "$(dirname "$0")"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
    apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi

# The aars: React Native from the npm registry, the others from Maven Central.
mkdir -p target/aar target/npm
if [ ! -f target/aar/react-native-0.59.10.aar ]; then
    (cd target/npm && npm pack --silent react-native@0.59.10 >/dev/null &&
        tar xzf react-native-0.59.10.tgz package/android/com/facebook/react/react-native/0.59.10/react-native-0.59.10.aar)
    mv target/npm/package/android/com/facebook/react/react-native/0.59.10/react-native-0.59.10.aar target/aar/
    rm -rf target/npm
fi
if [ ! -f target/aar/monitor-1.8.0.aar ]; then
    mvn -q -B dependency:copy@aars
fi

# Maven puts no class of an aar on a classpath: join their classes.jar into target/libs.
if [ ! -f target/libs/android-libs.jar ]; then
    rm -rf target/libs target/aar-res && mkdir -p target/libs/classes target/aar-res
    for aar in target/aar/*.aar; do
        name=$(basename "$aar" .aar)
        unzip -q -o "$aar" classes.jar -d "target/aar-res/$name"
        if [ "$name" = monitor-1.8.0 ]; then
            mv "target/aar-res/$name/classes.jar" target/libs/monitor.jar
        else
            unzip -q -o "target/aar-res/$name/classes.jar" -d target/libs/classes -x 'META-INF/*'
            rm "target/aar-res/$name/classes.jar"
        fi
        unzip -q -o "$aar" 'res/*' -d "target/aar-res/$name" 2>/dev/null || true
    done
    jar cf target/libs/android-libs.jar -C target/libs/classes .
    rm -rf target/libs/classes
fi

# R (the app's and React Native's) and the resource apk, which Robolectric reads.
rm -rf target/generated-sources/r && mkdir -p target/generated-sources/r target/test-config/com/android/tools
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res \
    -S target/aar-res/react-native-0.59.10/res -S target/aar-res/appcompat-v7-28.0.0/res \
    -S target/aar-res/support-compat-28.0.0/res \
    -I "$FRAMEWORK" --extra-packages com.facebook.react:android.support.v7.appcompat:android.support.compat \
    -J target/generated-sources/r -F target/resources.ap_
cat > target/test-config/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.brivitro
PROPS

case "${1:-test}" in
    test) shift; mvn -B test "$@" ;;
    start) mvn -q -B test -Dtest=HostExample -Dsurefire.failIfNoSpecifiedTests=false -Dhost.json="$(realpath "$2")" ;;
    compile) mvn -q -B test-compile ;;
    *) echo "usage: $0 test | start FILE.json | compile" >&2; exit 2 ;;
esac
